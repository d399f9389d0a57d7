/*
 * Adapts SplitCompat to zzq: zza returns the set SplitCompat.zzb yields for the wrapped instance,
 * with nothing cached or filtered.
 */
package app.split;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.zzq;

import java.util.Set;

public final class InstalledSplitsSupplier implements zzq {
    public final SplitCompat splitCompat;

    public InstalledSplitsSupplier(SplitCompat splitCompat) {
        this.splitCompat = splitCompat;
    }

    @Override // com.google.android.play.core.splitinstall.zzq
    public final Set zza() {
        return SplitCompat.zzb(this.splitCompat);
    }
}
