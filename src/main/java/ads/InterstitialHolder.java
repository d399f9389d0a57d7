/*
 * Mutable wrapper around one ATInterstitial, so several places can share one reference and swap
 * the ad it holds.
 */
package ads;

import com.anythink.interstitial.api.ATInterstitial;

public class InterstitialHolder {
    public ATInterstitial interstitial;

    public InterstitialHolder(ATInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public ATInterstitial getInterstitial() {
        return interstitial;
    }
}
