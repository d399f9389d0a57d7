// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// the status handed to the initialisation listener (it tells nothing).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
