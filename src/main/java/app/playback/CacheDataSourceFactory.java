/*
 * Builds ExoPlayer data sources that read through a disk cache in the app's external cache
 * directory and fall back to the network. The first construction creates the cache in a static
 * field, which every later instance and data source shares. Each createDataSource call combines
 * that cache with a fresh upstream source, a local file reader and a cache writer.
 */
package app.playback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {
    /**
     * SimpleCache allows one instance per directory, so it is built once and reused. The
     * maxCacheSize passed to later constructors has no effect.
     */
    public static SimpleCache cache;
    public final DefaultDataSourceFactory upstreamFactory;
    public final File cacheDir;
    /**
     * Holds maxFileSize, which is used as the CacheDataSink fragment size rather than as a total
     * limit.
     */
    public final long cacheSize;

    public CacheDataSourceFactory(@NonNull final Context context, @NonNull final String userAgent,
                                  @NonNull final TransferListener listener) {
        // Uses a 64 MiB eviction limit and 2 MiB fragments.
        this(context, userAgent, listener, PlaybackUtils.getMaxCacheBytes(),
                PlaybackUtils.getMinCacheBytes());
    }

    public CacheDataSourceFactory(@NonNull final Context context, @NonNull final String userAgent,
                                  @NonNull final TransferListener listener,
                                  final long maxCacheSize, final long maxFileSize) {
        this.cacheSize = maxFileSize;
        upstreamFactory = new DefaultDataSourceFactory(context, userAgent, listener);
        cacheDir = new File(context.getExternalCacheDir(), "exoplayer");
        if (!cacheDir.exists()) cacheDir.mkdir();
        if (cache == null) {
            final LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
            cache = new SimpleCache(cacheDir, evictor, new ExoDatabaseProvider(context));
        }
    }

    @Override
    public DataSource createDataSource() {
        final DataSource upstream = upstreamFactory.createDataSource();
        final FileDataSource localSource = new FileDataSource();
        final CacheDataSink dataSink = new CacheDataSink(cache, cacheSize);
        // FLAG_BLOCK_ON_CACHE waits when another reader holds the cached span.
        // FLAG_IGNORE_CACHE_ON_ERROR reads straight from upstream after a cache error. The null
        // means no event listener is attached.
        return new CacheDataSource(cache, upstream, localSource, dataSink,
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
