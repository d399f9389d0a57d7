/*
 * Mutable wrapper around one AnyThink NativeAd, shared by reference so the ad it holds can be
 * swapped.
 */
package ads;

import com.anythink.nativead.api.NativeAd;

public class NativeAdHolder {
    public NativeAd nativeAd;

    public NativeAdHolder(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
