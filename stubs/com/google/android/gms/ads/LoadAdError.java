// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// the error of a failed load (the stand-in loads never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
