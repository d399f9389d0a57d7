package util;

import android.widget.ProgressBar;

/** Sets a progress bar to value out of max. */
public class ProgressUtils {

    public static void updateProgress(ProgressBar progressBar, int value, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(value);
    }
}
