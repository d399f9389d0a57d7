// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// what an ad tells of the response that brought it. A plain ad has no adapter and no extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final Bundle responseExtras = new Bundle();

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
