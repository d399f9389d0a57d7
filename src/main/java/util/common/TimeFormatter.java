/*
 * Formats a millisecond count as "m:ss"-style text. The StringBuilder and Formatter are static and
 * shared by every call, so calls must not overlap across threads. setLength(0) clears the previous
 * output, because the Formatter appends to the builder.
 */
package util.common;

import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    public static StringBuilder builder = new StringBuilder();
    public static Formatter formatter = new Formatter(builder, Locale.getDefault());

    public static String formatTime(long time) {
        if (time < 0)
            return "--:--";

        // Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, formatted "1:02:05";
        // 65,000 ms gives "01:05". Hours are taken modulo one day, so 25 hours shows as 1.
        long seconds = time % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
        long minutes = time % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
        long hours = time % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS;

        builder.setLength(0);

        if (hours > 0) {
            String format = "%d:%02d:%02d";
            return formatter.format(format, hours, minutes, seconds).toString();
        } else {
            String format = "%02d:%02d";
            return formatter.format(format, minutes, seconds).toString();
        }
    }
}
