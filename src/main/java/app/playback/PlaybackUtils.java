/*
 * Static helpers for playback: cache keys for audio and video streams, cache size limits, and
 * preference lookups for caching and seek mode. formatter writes into formatBuilder, so anyone
 * using either one shares the same buffer.
 */
package app.playback;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.exoplayer2.SeekParameters;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

public final class PlaybackUtils {
    @NonNull
    public static final StringBuilder formatBuilder = new StringBuilder();
    @NonNull
    public static final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Prints at most two decimals with an x suffix, so 1.5 gives 1.5x and 2 gives 2x.
     */
    public static final NumberFormat speedFormat = new DecimalFormat("0.##x");
    /**
     * Scales by 100 with no decimals, so 0.5 gives 50%.
     */
    public static final NumberFormat percentFormat = new DecimalFormat("##%");

    @NonNull
    public static String getAudioStreamKey(@NonNull final StreamInfoImpl info, @NonNull final AudioStreamImpl audio) {
        // Concatenates the fields with no separator. A URL of u, a bitrate of 128 and a format
        // name of M4A give u128M4A.
        return info.url + audio.average_bitrate + audio.mediaFormat.name;
    }

    @NonNull
    public static String getVideoStreamKey(@NonNull final StreamInfoImpl info, @NonNull final VideoStreamImpl video) {
        return info.url + video.resolution + video.mediaFormat.name;
    }

    @NonNull
    public static SharedPreferences getPreferences(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static long getMaxCacheBytes() {
        // 64 MiB, or 67108864 bytes, used as CacheDataSourceFactory's eviction limit. The int
        // product fits before it is widened to long.
        return 64 * 1024 * 1024;
    }

    public static long getMinCacheBytes() {
        // 2 MiB, or 2097152 bytes, used as the cache fragment size.
        return 2 * 1024 * 1024;
    }

    @NonNull
    public static SeekParameters getSeekParameters(@NonNull final Context context) {
        // CLOSEST_SYNC snaps to the nearest sync frame when the preference is on; otherwise seeks
        // land on the exact position.
        return isSeekToSyncEnabled(context) ? SeekParameters.CLOSEST_SYNC : SeekParameters.EXACT;
    }

    public static boolean isCacheEnabled(@NonNull final Context context) {
        // Defaults to false when the preference has never been set.
        return getPreferences(context).getBoolean(context.getString(R.string.infocache_key), false);
    }

    public static boolean isSeekToSyncEnabled(@NonNull final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.seek_to_sync_key), false);
    }
}
