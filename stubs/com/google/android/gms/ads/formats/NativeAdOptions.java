// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// native ad options (none are set).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
