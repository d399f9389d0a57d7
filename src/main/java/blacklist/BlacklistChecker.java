package blacklist;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** Looks for installed packages whose names start with one of packageNames. */
public class BlacklistChecker {
    public static BlacklistChecker instance;
    public final Context context;
    public boolean isEnabled;
    public final List<String> packageNames = new ArrayList<>();

    public BlacklistChecker(Context context) {
        this.context = context;
    }

    public boolean check() {
        if (!isEnabled) return false;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            for (String name : packageNames) {
                if (info.packageName.startsWith(name)) return true;
            }
        }
        return false;
    }
}
