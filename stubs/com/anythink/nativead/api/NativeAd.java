// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// a plain native ad: self-rendered, with empty material. renderAdContainer() puts the caller's
// view into the ad view; nothing is tracked.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final ATAdInfo adInfo = new ATAdInfo();
    private final ATNativeMaterial adMaterial = new ATNativeMaterial();

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return adMaterial;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        if (selfRenderView != null) adView.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
    }
}
