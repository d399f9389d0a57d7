// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// what a callback tells of the ad shown. A plain ad comes from no ad network (id -1).
package com.anythink.core.api;

public class ATAdInfo {
    public int getNetworkFirmId() {
        return -1;
    }
}
