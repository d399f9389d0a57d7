// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here serves:
// the error an ad callback reports. The stand-in ads never fail, so only a caller or a test makes one.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
