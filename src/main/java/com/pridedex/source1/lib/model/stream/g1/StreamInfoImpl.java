/*
 * Models the full detail of one stream. Scalar metadata arrives once through the constructor and
 * is kept in final public fields. Collections such as the stream variants, related items,
 * subtitles, tags, segments and meta info are attached afterwards through setters. The constructor
 * also turns the duration and the view, like and dislike counts into display text with Utils, so
 * those strings reflect only the values given at construction. Every list field starts empty, and
 * getters and setters pass list references straight through, so this object and its callers share
 * the same list instances.
 */
package com.pridedex.source1.lib.model.stream.g1;

import com.pridedex.source1.common.util.Utils;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.SubtitlesStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;
import com.pridedex.source1.lib.model.stream.g4.MetaInfoImpl;
import com.pridedex.source1.lib.model.stream.g4.PrivacyImpl;
import com.pridedex.source1.lib.model.stream.g4.StreamSegmentImpl;
import com.pridedex.source1.lib.model.stream.g4.StreamTypeImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StreamInfoImpl extends InfoImpl {

    public final long startPosition;
    public final String host;
    public final PrivacyImpl privacy;
    public final String category;
    public final String licence;
    public final Locale languageInfo;
    public final String description;
    public final int ageLimit;
    public final String support;
    public final String uploaderName;
    public final String uploaderUrl;
    public final String uploaderAvatarUrl;
    public final String textualUploadDate;
    public final String subChannelUrl;
    public final String subChannelName;
    public final String subChannelAvatarUrl;
    /**
     * viewCount and viewCountText are both final and set together in the constructor, so they
     * cannot drift apart; the same holds for the like, dislike and duration pairs.
     */
    public final long viewCount;
    public final String viewCountText;
    public final long dislikeCount;
    public final String dislikeCountText;
    public final long likeCount;
    public final String likeCountText;
    public final StreamTypeImpl streamType;
    public final String dashMpdUrl;
    public final String hlsUrl;
    public final long duration;
    public final String durationText;
    public final String thumbnailUrl;

    /**
     * Each list starts as an empty ArrayList, so its getter yields a non-null list until a setter
     * replaces it; a setter stores whatever it receives, null included, and the getter then
     * returns that.
     */
    private List<VideoStreamImpl> videoStreams = new ArrayList<>();
    private List<AudioStreamImpl> audioStreams = new ArrayList<>();
    private List<VideoStreamImpl> videoOnlyStreams = new ArrayList<>();
    private List<VideoStreamImpl> segmentedVideoStreams = new ArrayList<>();
    private List<AudioStreamImpl> segmentedAudioStreams = new ArrayList<>();
    private List<VideoStreamImpl> segmentedVideoOnlyStreams = new ArrayList<>();

    /**
     * Holds StreamInfoItemImpl entries, the lighter summary type, whose view-count and duration
     * texts are derived with the same Utils calls as here.
     */
    private List<StreamInfoItemImpl> relatedItems = new ArrayList<>();

    private List<SubtitlesStreamImpl> subtitles = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private List<StreamSegmentImpl> streamSegments = new ArrayList<>();
    private List<MetaInfoImpl> metaInfo = new ArrayList<>();

    public StreamInfoImpl(int serviceId, String url, String name,
                          String originalUrl, String id,
                          StreamTypeImpl streamType,
                          String thumbnailUrl,
                          String textualUploadDate, long duration,
                          int ageLimit,
                          String description,
                          long viewCount, long likeCount, long dislikeCount,
                          String uploaderName, String uploaderUrl,
                          String uploaderAvatarUrl,
                          String subChannelName, String subChannelUrl, String subChannelAvatarUrl,
                          String dashMpdUrl, String hlsUrl, long startPosition,
                          String host, PrivacyImpl privacy, String category, String licence, String support, Locale languageInfo) {
        // The identity values go to InfoImpl; the remaining arguments are stored exactly as given,
        // with no null or range checks.
        super(serviceId, url, name, originalUrl, id);
        this.streamType = streamType;
        this.thumbnailUrl = thumbnailUrl;
        this.textualUploadDate = textualUploadDate;
        this.duration = duration;
        this.ageLimit = ageLimit;
        this.description = description;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.uploaderName = uploaderName;
        this.uploaderUrl = uploaderUrl;
        this.uploaderAvatarUrl = uploaderAvatarUrl;
        this.subChannelName = subChannelName;
        this.subChannelUrl = subChannelUrl;
        this.subChannelAvatarUrl = subChannelAvatarUrl;
        this.dashMpdUrl = dashMpdUrl;
        this.hlsUrl = hlsUrl;
        this.startPosition = startPosition;
        this.host = host;
        this.privacy = privacy;
        this.category = category;
        this.licence = licence;
        this.support = support;
        this.languageInfo = languageInfo;
        // duration is multiplied by 1000L before formatting, so a duration of 90 reaches
        // milliSecondsToTimer as 90000; values above Long.MAX_VALUE / 1000 wrap around in that
        // multiplication.
        durationText = Utils.milliSecondsToTimer(duration * 1000L);
        // All three counts go through the same formatter exactly once, and because the text fields
        // are final, nothing can later bring them out of step with the counts.
        viewCountText = Utils.formatNumberYoutube(viewCount);
        likeCountText = Utils.formatNumberYoutube(likeCount);
        dislikeCountText = Utils.formatNumberYoutube(dislikeCount);
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object's audio
     * streams; every getter below behaves the same way.
     */
    public List<AudioStreamImpl> getAudioStreams() {
        return audioStreams;
    }

    public List<MetaInfoImpl> getMetaInfo() {
        return metaInfo;
    }

    public List<StreamInfoItemImpl> getRelatedItems() {
        return relatedItems;
    }

    public List<AudioStreamImpl> getSegmentedAudioStreams() {
        return segmentedAudioStreams;
    }

    public List<VideoStreamImpl> getSegmentedVideoOnlyStreams() {
        return segmentedVideoOnlyStreams;
    }

    public List<VideoStreamImpl> getSegmentedVideoStreams() {
        return segmentedVideoStreams;
    }

    public List<StreamSegmentImpl> getStreamSegments() {
        return streamSegments;
    }

    public List<SubtitlesStreamImpl> getSubtitles() {
        return subtitles;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<VideoStreamImpl> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    public List<VideoStreamImpl> getVideoStreams() {
        return videoStreams;
    }

    /**
     * Replaces the list reference rather than copying elements, so the caller's later edits to the
     * passed list show up here; every setter below behaves the same way.
     */
    public void setAudioStreams(List<AudioStreamImpl> audioStreams) {
        this.audioStreams = audioStreams;
    }

    public void setMetaInfo(List<MetaInfoImpl> metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setRelatedItems(List<StreamInfoItemImpl> relatedItems) {
        this.relatedItems = relatedItems;
    }

    public void setSegmentedAudioStreams(List<AudioStreamImpl> segmentedAudioStreams) {
        this.segmentedAudioStreams = segmentedAudioStreams;
    }

    public void setSegmentedVideoOnlyStreams(List<VideoStreamImpl> segmentedVideoOnlyStreams) {
        this.segmentedVideoOnlyStreams = segmentedVideoOnlyStreams;
    }

    public void setSegmentedVideoStreams(List<VideoStreamImpl> segmentedVideoStreams) {
        this.segmentedVideoStreams = segmentedVideoStreams;
    }

    public void setStreamSegments(List<StreamSegmentImpl> streamSegments) {
        this.streamSegments = streamSegments;
    }

    public void setSubtitles(List<SubtitlesStreamImpl> subtitles) {
        this.subtitles = subtitles;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setVideoOnlyStreams(List<VideoStreamImpl> videoOnlyStreams) {
        this.videoOnlyStreams = videoOnlyStreams;
    }

    /**
     * Passing null here makes getVideoStreams return null, since nothing restores the empty
     * default.
     */
    public void setVideoStreams(List<VideoStreamImpl> videoStreams) {
        this.videoStreams = videoStreams;
    }
}
