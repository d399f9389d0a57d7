/*
 * Runnable that calls zzk on what SplitCompat.zza returns for the wrapped instance, swallowing any
 * Exception so the caller sees no failure.
 */
package app.split;

import com.google.android.play.core.splitcompat.SplitCompat;

public final class SplitCompatInitializer implements Runnable {
    public final SplitCompat splitCompat;

    public SplitCompatInitializer(SplitCompat splitCompat) {
        this.splitCompat = splitCompat;
    }

    @Override
    public final void run() {
        try {
            SplitCompat.zza(this.splitCompat).zzk();
        } catch (Exception ignored) {
        }
    }
}
