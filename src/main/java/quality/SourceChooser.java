package quality;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;

import java.util.List;

/**
 * Picks the stream to play from a list of video streams.
 */
public class SourceChooser {

    /** The stream of the given resolution ("720p"), or the default one when there is none. */
    public static int pickIndex(Context context, List<VideoStreamImpl> streams, String quality) {
        for (int i = 0; i < streams.size(); i++) {
            if (quality.equals(streams.get(i).resolution)) {
                return i;
            }
        }
        return defaultIndex(context, streams);
    }

    /**
     * The highest resolution that the screen's shorter side can show, or the lowest one when all
     * are higher; -1 for an empty list.
     */
    public static int defaultIndex(Context context, List<VideoStreamImpl> streams) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int limit = Math.min(metrics.widthPixels, metrics.heightPixels);
        int best = -1, lowest = -1;
        for (int i = 0; i < streams.size(); i++) {
            int height = heightOf(streams.get(i).resolution);
            if (lowest < 0 || height < heightOf(streams.get(lowest).resolution)) lowest = i;
            if (height <= limit && (best < 0 || height > heightOf(streams.get(best).resolution))) best = i;
        }
        return best >= 0 ? best : lowest;
    }

    /** The leading number of a resolution such as "1080p60"; 0 when there is none. */
    public static int heightOf(String resolution) {
        int height = 0;
        for (int i = 0; resolution != null && i < resolution.length() && Character.isDigit(resolution.charAt(i)); i++) {
            height = height * 10 + (resolution.charAt(i) - '0');
        }
        return height;
    }
}
