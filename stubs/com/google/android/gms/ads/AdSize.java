// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// a banner size (the stand-in banner is an empty view, so the size is not kept).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
