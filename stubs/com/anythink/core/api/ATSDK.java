// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// initialisation does nothing more and completes at once.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }
}
