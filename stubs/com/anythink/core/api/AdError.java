// Stand-in for the TopOn / AnyThink ad SDK (com.anythink), which no registry here serves:
// the error an ad callback reports. The stand-in ads never fail, so only a caller or a test makes one.
package com.anythink.core.api;

public class AdError {
    private final String fullErrorInfo;

    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
