package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds one native ad; the field and the getter return the same instance.
 */
public class NativeAdWrapper {
    public NativeAd nativeAd;

    // Конструктор для установки рекламного объекта
    public NativeAdWrapper(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    // Геттер для получения AdMob рекламного объекта
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
