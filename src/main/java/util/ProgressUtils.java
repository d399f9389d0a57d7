package util;

import android.widget.ProgressBar;

/**
 * Progress bars of the browser's download rows.
 */
public class ProgressUtils {

    public static void updateProgress(ProgressBar bar, int progress, int max) {
        bar.setMax(max);
        bar.setProgress(progress);
    }
}
