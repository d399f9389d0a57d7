/*
 * Immutable holder for one video's metadata and its audio and video stream lists, filled once
 * through the constructor. The only derived value is durationText, built from duration by
 * Utils.milliSecondsToTimer.
 */
package com.pridedex.source1.common.model;

import com.pridedex.source1.common.util.Utils;

import java.util.List;

public class Video {
    public final String from;
    public final String id;
    public final String url;
    /**
     * Length in seconds; the constructor multiplies it by 1000 to get the milliseconds the timer
     * formatter expects.
     */
    public final int duration;
    public final String durationText;
    public final String name;
    public final String description;
    public final String thumbnail;

    public final String uploaderName;
    public final String uploaderId;
    public final String uploaderUrl;

    public final String uploadDate;
    public final int countDownloads;

    public final List<Stream> audioStreams;
    public final List<Stream> videoStreams;

    /**
     * Argument order differs from the field order (name, thumbnail, duration; videoStreams before
     * audioStreams), so callers must follow this signature rather than the field list.
     */
    public Video(String from, String id, String url,
                 String name, String thumbnail, int duration,

                 String description, String uploadDate, String uploaderId, String uploaderUrl, String uploaderName,

                 int countDownloads, List<Stream> videoStreams, List<Stream> audioStreams) {
        this.from = from;
        this.id = id;
        this.url = url;
        this.name = name;
        this.thumbnail = thumbnail;
        this.duration = duration;
        // The 1000L literal makes the product a long, so large durations do not overflow int; e.g.
        // 3723 seconds becomes 3723000 ms and then "01:02:03".
        this.durationText = Utils.milliSecondsToTimer(duration * 1000L);

        this.description = description;
        this.uploadDate = uploadDate;
        this.uploaderId = uploaderId;
        this.uploaderUrl = uploaderUrl;
        this.uploaderName = uploaderName;
        this.countDownloads = countDownloads;


        this.videoStreams = videoStreams;
        this.audioStreams = audioStreams;
    }

}
