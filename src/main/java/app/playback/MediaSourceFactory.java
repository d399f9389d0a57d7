/*
 * Creates ExoPlayer media source factories for DASH, progressive, HLS and SmoothStreaming content.
 * DASH, progressive and HLS load through the disk-cached data source, sharing the cache that
 * CacheDataSourceFactory keeps in a static field. SmoothStreaming loads through the plain network
 * factory without caching.
 */
package app.playback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class MediaSourceFactory {
    public final DataSource.Factory cachedFactory;
    public final DataSource.Factory defaultFactory;

    public MediaSourceFactory(@NonNull final Context context, @NonNull final String userAgent,
                              @NonNull final TransferListener listener) {
        cachedFactory = new CacheDataSourceFactory(context, userAgent, listener);
        defaultFactory = new DefaultDataSourceFactory(context, userAgent, listener);
    }

    public DashMediaSource.Factory createDashMediaSourceFactory() {
        // Both the segment loader and the manifest loader go through the cache.
        final DefaultDashChunkSource.Factory segmentFactory = new DefaultDashChunkSource.Factory(cachedFactory);
        return new DashMediaSource.Factory(segmentFactory, cachedFactory);
    }

    public ProgressiveMediaSource.Factory createProgressiveMediaSourceFactory() {
        // A minimum retry count of Integer.MAX_VALUE keeps retrying retryable load errors instead
        // of failing after a few attempts.
        return new ProgressiveMediaSource.Factory(cachedFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(Integer.MAX_VALUE));
    }

    public HlsMediaSource.Factory createHlsMediaSourceFactory() {
        return new HlsMediaSource.Factory(cachedFactory);
    }

    public SsMediaSource.Factory createSsMediaSourceFactory() {
        final DefaultSsChunkSource.Factory segmentFactory = new DefaultSsChunkSource.Factory(defaultFactory);
        // Retries a failing load at least five times and starts live streams 10000 ms, that is 10
        // s, behind the live edge.
        return new SsMediaSource.Factory(segmentFactory, defaultFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5))
                .setLivePresentationDelayMs(10000);
    }
}
