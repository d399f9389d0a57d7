/*
 * Runnable that passes the wrapped SplitCompat and the split set given at construction to
 * SplitCompat.zzc; any Exception is swallowed, so callers cannot tell whether it succeeded.
 */
package app.split;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Set;

public final class SplitCompatLoader implements Runnable {
    public final SplitCompat splitCompat;
    public final Set splits;

    public SplitCompatLoader(SplitCompat splitCompat, Set set) {
        this.splitCompat = splitCompat;
        this.splits = set;
    }

    @Override
    public final void run() {
        try {
            SplitCompat.zzc(this.splitCompat, this.splits);
        } catch (Exception ignored) {
        }
    }
}
