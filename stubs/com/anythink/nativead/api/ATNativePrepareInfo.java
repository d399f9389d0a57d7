// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// the views the caller registers for a native ad's clicks. A plain ad tracks no clicks, so
// nothing is kept.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class ATNativePrepareInfo {
    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setMainImageView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setAdFromView(View view) {
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
    }

    public void setClickViewList(List<View> views) {
    }
}
