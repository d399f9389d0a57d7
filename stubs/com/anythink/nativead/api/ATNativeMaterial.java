// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// the material of a native ad. A plain ad has none: no texts, images or views.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

public class ATNativeMaterial {
    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getCallToActionText() {
        return null;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public int getMainImageHeight() {
        return 0;
    }

    public int getMainImageWidth() {
        return 0;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdFrom() {
        return null;
    }
}
