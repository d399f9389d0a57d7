// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// the initialisation listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
