/*
 * Converts dp to pixels and derives the two sizes that getDimensionsMap returns: the screen width
 * and a fixed 340 dp width, each less 10 dp of padding on both sides.
 */
package analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DisplayUtils {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, so 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density
                + 0.5f);
    }


    public static int getFixedWidth(Context context) {
        int paddingInPx = dpToPx(context, 10);
        // At density 2 this gives 680 - 2 * 20 = 640 px.
        return dpToPx(context, 340) - paddingInPx * 2;
    }

    public static Map<String, Object> getDimensionsMap(Context context) {
        Map<String, Object> stringIntegerMap = new HashMap<>();
        int screenWidthF = getScreenWidthWithPadding(context);
        int heightF = getFixedWidth(context);
        // key_height holds the fixed-width value from getFixedWidth, not a value derived from the
        // screen height.
        stringIntegerMap.put("key_width", screenWidthF);
        stringIntegerMap.put("key_height", heightF);
        return stringIntegerMap;
    }

    public static int getScreenWidthWithPadding(Context context) {
        int paddingInPx = dpToPx(context, 10);
        return context.getResources().getDisplayMetrics().widthPixels - paddingInPx * 2;
    }

}
