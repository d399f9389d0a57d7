/*
 * Keeps one preloaded AdMob interstitial in static state and shows it on demand. load requests an
 * ad, stores it with a revenue listener, and clears the loading flag on success or failure before
 * forwarding to the caller's callback. show first checks AdCooldown. It then either shows the
 * stored ad or, when none is ready, starts a load and reports dismissal straight away. After a
 * shown ad is dismissed or fails to show, the slot is cleared and the next ad is requested.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import analytics.Analytics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager {
    /**
     * Shared by all callers; null means no ad is ready to show.
     */
    public static InterstitialAd interstitialAd;
    /**
     * True while a request is in flight, so show does not start a second load.
     */
    public static boolean loading = false;
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd interstitialAd) {
        InterstitialManager.interstitialAd = interstitialAd;
            return interstitialAd;
        }

    public static boolean setLoading(boolean loading) {
        InterstitialManager.loading = loading;
        return loading;
    }

    public static void load(Context context, @NonNull final InterstitialAdLoadCallback callback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set before the request goes out, so a show call made meanwhile sees a load in progress.
        InterstitialManager.loading = true;
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    InterstitialManager.setInterstitialAd(ad);
                    // Report the revenue of every paid event of this ad
                    getInterstitialAd().setOnPaidEventListener((AdValue adValue) ->
                            Analytics.getInstance().logAdRevenue(context, adValue, getInterstitialAd().getResponseInfo(),
                                    "interstitial", "interstitial_home_to_other_screen"));

                    // Cleared before the caller's callback runs, so a show call made from that
                    // callback can start a new load.
                    InterstitialManager.setLoading(false);
                    callback.onAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // On failure the slot is emptied and the flag reset. Nothing retries here; the
                    // next show call starts another load.
                    InterstitialManager.setInterstitialAd(null);
                    InterstitialManager.setLoading(false);
                    callback.onAdFailedToLoad(error);
                }
            });
    }


    public static void show(Activity activity,@NonNull final FullScreenContentCallback callback) {
        // While the cooldown is running no ad is shown; dismissal is reported at once so the
        // caller carries on.
        if (!AdCooldown.isCooldownOver()) {
            callback.onAdDismissedFullScreenContent();
            return;
        }

        // No ad is ready: a preload starts only if none is running. Dismissal is then reported at
        // once, so the caller goes on without an ad.
        if (interstitialAd == null) {
            if(!loading) {
                // An empty callback is enough, because the loaded ad is kept in the static field
                // for the next show.
                load(activity, new InterstitialAdLoadCallback() {});
            }
            callback.onAdDismissedFullScreenContent();;
        }else {
            // Wraps the caller's callback so this class can reset its state on dismissal or
            // failure and start the cooldown on display, then forwards each event.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    callback.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // An interstitial is single-use, so the shown ad is dropped and the next one
                    // requested before the caller hears of the dismissal.
                    InterstitialManager.setInterstitialAd(null);
                    load(activity, new InterstitialAdLoadCallback() {});
                    callback.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Same reset as on dismissal, so an ad that failed to show is not offered
                    // again.
                    InterstitialManager.setInterstitialAd(null);
                    load(activity, new InterstitialAdLoadCallback() {});
                    callback.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    callback.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // The cooldown starts only once the ad has actually appeared, not when show
                    // was called.
                    AdCooldown.markShown();
                    callback.onAdShowedFullScreenContent();
                }
            });
            interstitialAd.show(activity);
        }
    }
}
