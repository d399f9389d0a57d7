// Stand-in for the IronSource ad SDK (com.ironsource.mediationsdk), which no registry here serves:
// the activity lifecycle calls the app makes; they do nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
