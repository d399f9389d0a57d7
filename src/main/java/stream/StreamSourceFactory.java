package stream;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.playback.MediaSourceFactory;
import app.playback.PlaybackUtils;

/**
 * Builds the player's MediaSource for an extracted stream: the video stream that the selector
 * picks, merged with the best audio stream when that video has no sound; a stream with no
 * progressive video plays from its HLS or DASH manifest.
 */
public class StreamSourceFactory {

    public interface SourceSelector {
        int selectByQuality(@NonNull List<VideoStreamImpl> options, @NonNull String preferredQuality);

        int selectDefault(@NonNull List<VideoStreamImpl> options);
    }

    public final Context context;
    public final MediaSourceFactory factory;
    public final SourceSelector selector;

    public StreamSourceFactory(Context context, MediaSourceFactory factory, SourceSelector selector) {
        this.context = context;
        this.factory = factory;
        this.selector = selector;
    }

    public MediaSource createMediaSource(StreamInfoImpl info) throws IOException {
        List<VideoStreamImpl> videos = new ArrayList<>(info.getVideoStreams());
        videos.addAll(info.getVideoOnlyStreams());
        List<MediaSource> sources = new ArrayList<>();

        int index = videos.isEmpty() ? -1 : selector.selectDefault(videos);
        VideoStreamImpl video = index >= 0 && index < videos.size() ? videos.get(index) : null;
        if (video != null) sources.add(progressive(video.url, PlaybackUtils.getVideoStreamKey(info, video)));

        if (video == null || info.getVideoOnlyStreams().contains(video)) {
            AudioStreamImpl audio = null;
            for (AudioStreamImpl candidate : info.getAudioStreams())
                if (audio == null || candidate.average_bitrate > audio.average_bitrate) audio = candidate;
            if (audio != null) sources.add(progressive(audio.url, PlaybackUtils.getAudioStreamKey(info, audio)));
        }

        if (sources.isEmpty()) {
            if (info.hlsUrl != null && !info.hlsUrl.isEmpty())
                return factory.createHlsMediaSourceFactory().createMediaSource(MediaItem.fromUri(info.hlsUrl));
            if (info.dashMpdUrl != null && !info.dashMpdUrl.isEmpty())
                return factory.createDashMediaSourceFactory().createMediaSource(MediaItem.fromUri(info.dashMpdUrl));
            throw new IOException("No playable stream in " + info.url);
        }
        return sources.size() == 1 ? sources.get(0) : new MergingMediaSource(true, sources.toArray(new MediaSource[0]));
    }

    private MediaSource progressive(String url, String cacheKey) {
        return factory.createProgressiveMediaSourceFactory().createMediaSource(
                new MediaItem.Builder().setUri(Uri.parse(url)).setCustomCacheKey(cacheKey).build());
    }
}
