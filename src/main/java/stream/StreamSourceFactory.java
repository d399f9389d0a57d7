package stream;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;

import java.util.List;

import app.playback.MediaSourceFactory;

/**
 * Builds the player's source for an extracted stream: its DASH manifest, else its HLS playlist,
 * else the chosen muxed stream, else the chosen video-only stream merged with the first audio
 * stream.
 */
public class StreamSourceFactory {
    public final Context context;
    public final MediaSourceFactory factory;
    public final SourceSelector selector;

    public interface SourceSelector {
        int selectByQuality(@NonNull List<VideoStreamImpl> options, @NonNull String preferredQuality);

        int selectDefault(@NonNull List<VideoStreamImpl> options);
    }

    public StreamSourceFactory(Context context, MediaSourceFactory factory, SourceSelector selector) {
        this.context = context;
        this.factory = factory;
        this.selector = selector;
    }

    public MediaSource createMediaSource(StreamInfoImpl info) {
        if (!TextUtils.isEmpty(info.dashMpdUrl)) {
            return factory.createDashMediaSourceFactory().createMediaSource(MediaItem.fromUri(info.dashMpdUrl));
        }
        if (!TextUtils.isEmpty(info.hlsUrl)) {
            return factory.createHlsMediaSourceFactory().createMediaSource(MediaItem.fromUri(info.hlsUrl));
        }
        List<VideoStreamImpl> muxed = info.getVideoStreams();
        if (muxed != null && !muxed.isEmpty()) {
            return progressive(muxed.get(selector.selectDefault(muxed)).url);
        }
        List<VideoStreamImpl> videoOnly = info.getVideoOnlyStreams();
        List<AudioStreamImpl> audio = info.getAudioStreams();
        if ((videoOnly == null || videoOnly.isEmpty()) && audio != null && !audio.isEmpty()) {
            return progressive(audio.get(0).url);
        }
        MediaSource video = progressive(videoOnly.get(selector.selectDefault(videoOnly)).url);
        if (audio == null || audio.isEmpty()) {
            return video;
        }
        return new MergingMediaSource(video, progressive(audio.get(0).url));
    }

    public MediaSource progressive(String url) {
        return factory.createProgressiveMediaSourceFactory().createMediaSource(MediaItem.fromUri(url));
    }
}
