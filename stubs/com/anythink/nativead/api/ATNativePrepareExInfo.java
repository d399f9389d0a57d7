// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// ATNativePrepareInfo with the creative click views (not kept either).
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    public void setCreativeClickViewList(List<View> views) {
    }
}
