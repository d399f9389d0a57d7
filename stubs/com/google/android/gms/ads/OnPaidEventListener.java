// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// the listener for paid events (never called: the stand-in ads earn nothing).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
