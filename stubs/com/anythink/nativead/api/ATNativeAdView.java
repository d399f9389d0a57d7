// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// the view that holds a native ad (an empty frame until the caller's view is put in).
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
