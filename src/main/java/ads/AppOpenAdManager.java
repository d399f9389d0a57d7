/*
 * Holds at most one app-open ad from the Google Mobile Ads SDK, loads it on demand, treats it as
 * usable for four hours, and shows it over an activity. The public fields are state shared between
 * two sets of callbacks. The load callback fills appOpenAd and loadedTime. The show callbacks
 * clear appOpenAd and isShowingAd and then start the next load. Callers can call loadAd early so
 * an ad is ready. showAdIfAvailable also works without that, but then it reports a dismissal at
 * once and only prepares an ad for the following call.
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
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdManager {
    /**
     * Null means no ad is held; both show callbacks reset it after a display attempt, so the next
     * show request starts a fresh load.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Set just before show and cleared in both dismissal callbacks; while it is true,
     * showAdIfAvailable returns without calling the callback.
     */
    public boolean isShowingAd = false;
    /**
     * Prevents overlapping load requests; both the success and the failure load callback clear it.
     */
    public boolean isLoading = false;
    /**
     * Epoch milliseconds of the last successful load, read by wasLoadedWithin only after appOpenAd
     * has been found non-null.
     */
    public long loadedTime = 0;

    public interface AppOpenCallback {
        void onAdDismissed();
        void onAdShown();
    }

    public void showAd(@NonNull Activity activity) {
        showAdIfAvailable(activity, new AppOpenCallback() {
            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdShown() {
            }
        });
    }

    /**
     * Example: an ad loaded at 10:00 is available until just before 14:00, and after that loadAd
     * will replace it.
     */
    public final boolean isAdAvailable() {
        // Проверяем, что реклама загружена и не устарела (N часов или меньше с момента загрузки)
        return appOpenAd != null && wasLoadedWithin((long) 4);
    }

    public void showAdIfAvailable(@NonNull final Activity activity, @NonNull final AppOpenCallback callback) {
        if (isShowingAd) {
            // Если реклама уже показывается, ничего не делаем
            return;
        }

        // The callback hears onAdDismissed right away so the caller can carry on as if an ad had
        // closed, and the load prepares an ad for a later call.
        if (!isAdAvailable()) {
            // Если реклама не загружена, попробуем загрузить новую
            callback.onAdDismissed();
            loadAd(activity);
            return;
        }

        // Добавляем колбэки для полноэкранного контента
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // После закрытия рекламы
                        appOpenAd = null;
                        // Reset before the caller is notified, so a show request made from inside
                        // onAdDismissed is not dropped by the isShowingAd guard.
                        isShowingAd = false;
                        callback.onAdDismissed();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Если не удалось отобразить рекламу
                        adError.getMessage();
                        // Same cleanup as a normal dismissal; the error text is read but not kept.
                        appOpenAd = null;
                        isShowingAd = false;
                        callback.onAdDismissed();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        callback.onAdShown();
                    }
                });

        // Показываем рекламу
        isShowingAd = true;
        // isShowingAd is already true here, so a second call made while the ad is opening returns
        // early.
        appOpenAd.show(activity);
    }

    /**
     * Compares elapsed milliseconds strictly: with numHours 4 the limit is 14,400,000, so an ad
     * aged 14,399,999 ms passes and one aged exactly four hours does not.
     */
    public final boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadedTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public final void loadAd(@NonNull Context context) {
        // A stale ad more than four hours old does not block loading; onAdLoaded replaces it with
        // the new one.
        if (isLoading || isAdAvailable()) {
            return;
        }

        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                context,
                AdUnitIds.adUnitId9,
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // Когда реклама загружена
                        appOpenAd = ad;
                        // Each loaded ad gets its own revenue listener, which forwards the paid
                        // value through logPaidEvent.
                        appOpenAd.setOnPaidEventListener(adValue -> logPaidEvent(context, adValue));
                        isLoading = false;
                        // Stamped only on success, so a failed load leaves the previous timestamp
                        // in place.
                        loadedTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Обработка ошибки загрузки
                        String error = loadAdError.getMessage();
                        // No retry is scheduled here; the next loadAd call, or a showAdIfAvailable
                        // call that finds no ad, starts a new request.
                        isLoading = false;

                    }

                    // Reads the response info from the appOpenAd field when the paid event arrives
                    // and uses "open_app" for both labels.
                    private void logPaidEvent(Context context, AdValue adValue) {
                        // Логирование платного события
                        Analytics.getInstance().logAdRevenue(
                                context, adValue, appOpenAd.getResponseInfo(), "open_app", "open_app"
                        );
                    }
                });
    }
}
