/*
 * Splash screen. On a fresh launch it runs Startup and, once that finishes, reads a remote config
 * to choose between an AnyThink interstitial, an AdMob interstitial or going straight to
 * MainActivity. Several paths can end in goToMain: ad dismissal, load or show failure, an optional
 * config-driven delayed check and a fixed 12-second timeout. navigatedToMain and adCompleted are
 * the shared flags that stop most of these paths from navigating twice. An endless pulse animation
 * scales the logo until onDestroy cancels it.
 */
package com.drasavik.downloadvideoappfree;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;

import analytics.Analytics;
import analytics.AppUtils;
import analytics.CipherUtil;

import ads.AdCooldown;
import ads.AdUnitIds;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import app.source.ResultListener;
import app.source.Startup;

import settings.SettingsHolder;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.img_splash)
    ImageView imgSplash;
    /**
     * Set by goToMain and checked before most navigations, so MainActivity starts once.
     */
    public boolean navigatedToMain = false;
    public InterstitialAd interstitialAd;
    /**
     * Set once an ad has shown, closed or failed, which stops the 12-second timeout from
     * navigating while an ad is handled.
     */
    public boolean adCompleted = false;
    public ATInterstitial atInterstitial;
    /**
     * Filled in inside the startup callback and null until then.
     */
    public RemoteConfig splashConfig;
    /**
     * Kept so that onDestroy can cancel the endless animation.
     */
    private ValueAnimator cameraAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Reset state
        adCompleted = false;
        navigatedToMain = false;

        // Only on a fresh start. After recreation, startup and ads are not started again; only
        // the animation and the timeout restart.
        if (savedInstanceState == null) {
            // Clears both flags for a fresh launch: startup becomes ready again only in
            // onFinished, and the delayed check reads throughSplash.
            SettingsHolder.getInstance(this).setStartupReady(false);
            SettingsHolder.getInstance(this).setThroughSplash(false);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            Startup.setSearchSource(CipherUtil.decryptString("gJ7zZ6szm0/seL48aL4Edc1YbFspx/y6bWaPH4cm6oowHB8c98l/XljIjR8hJdyoYS6OHlAJc3s="));
            Startup.init(getApplication(), new ResultListener() {
                        @Override
                        public void onFinished() {
                            // The body runs on the UI thread because it starts ads and activities.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SettingsHolder.getInstance(SplashActivity.this).setStartupReady(true);
                                    AppUtils.initSdk(getApplication());

                                    splashConfig = RemoteConfigLoader.loadConfig(SplashActivity.this);
                                    // Prefer AnyThink if enabled; else AdMob; else proceed.
                                    if (splashConfig.isTopOnEnabled() && splashConfig.isSplashAdEnabled()) {
                                        loadAnythinkInterstitial();
                                    } else if (splashConfig != null && splashConfig.isTopOnEnabled() == false && splashConfig.isSplashAdEnabled()) {
                                        loadAdMobInterstitial();
                                    } else if (!navigatedToMain) {
                                        goToMain();
                                    }

                                    // If the splash check is enabled, go to main after the configured delay unless already through splash
                                    if (splashConfig != null && splashConfig.isSplashCheckEnabled() && splashConfig.isTopOnEnabled()) {
                                        // The delay is configured in seconds, so 5 becomes 5000
                                        // ms; the check navigates only if nothing has navigated
                                        // yet and throughSplash is still false.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!navigatedToMain && !SettingsHolder.getInstance(SplashActivity.this).isThroughSplash()) {
                                                    goToMain();
                                                    Analytics.getInstance().logEvent2(SplashActivity.this,"NOT_THROUGH_SPLASH", new Bundle());
                                                }
                                            }
                                        }, splashConfig.getSplashCheckDelay() * 1000);
                                    }

                                }
                            });
                        }
                    }, SplashActivity::reportAdError

            );
        }
        // Global safety timeout: if nothing happens in 12s, proceed to main. A recreated splash
        // arms it too, since the callbacks started above act on the instance that started them.
        scheduleTimeout();

        // Scales from 1.0 to 1.3 over 1000 ms and reverses on each repeat, so a full in-and-out
        // pulse takes 2000 ms.
        cameraAnimator = ValueAnimator.ofFloat(1f, 1.3f);
        cameraAnimator.setDuration(1000);
        cameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                imgSplash.setScaleX((float) animation.getAnimatedValue());
                imgSplash.setScaleY((float) animation.getAnimatedValue());
            }
        });
        cameraAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cameraAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cameraAnimator.start();
    }

    /**
     * Loads the AdMob interstitial for AdUnitIds.adUnitId1 and shows it as soon as it loads,
     * unless the splash has already navigated.
     */
    public final void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this, AdUnitIds.adUnitId1, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        SplashActivity.this.interstitialAd = interstitialAd;
                        if (!navigatedToMain) {
                            if (SplashActivity.this.interstitialAd != null) {
                                // Records the show time for the ad cooldown before showing.
                                AdCooldown.markShown();
                                SplashActivity.this.interstitialAd.show(SplashActivity.this);
                            } else {
                                adCompleted = true;
                                goToMain();
                            }
                        }

                        // Revenue events are logged with the ad's response info under the
                        // interstitial_welcome placement.
                        SplashActivity.this.interstitialAd.setOnPaidEventListener(adValue -> {
                            Analytics.getInstance().logAdRevenue(SplashActivity.this, adValue, SplashActivity.this.interstitialAd.getResponseInfo(), "interstitial", "interstitial_welcome");
                        });

                        SplashActivity.this.interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        adCompleted = true;
                                        goToMain();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        if (!navigatedToMain) {
                                            adCompleted = true;
                                            goToMain();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        adCompleted = true;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // The reference is dropped and the splash moves on, so a failed load never
                        // blocks the user.
                        interstitialAd = null;
                        if (!navigatedToMain) {
                            adCompleted = true;
                            goToMain();
                        }
                    }
                });
    }

    public final void loadAnythinkInterstitial() {
        // Ad keys are rebuilt before the placement is created.
        AdUnitIds.createAdKeys();
        atInterstitial = new ATInterstitial(this, "YOUR_TOPON_PLACEMENT_ID");
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                if (!navigatedToMain) {
                    // isAdReady guards against a load callback that arrives without a showable ad;
                    // in that case the splash moves on at once.
                    if (atInterstitial != null && atInterstitial.isAdReady()) {
                        AdCooldown.markShown();
                        atInterstitial.show(SplashActivity.this);
                    } else {
                        adCompleted = true;
                        goToMain();
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.api.AdError adError) {
                if (!navigatedToMain) {
                    adCompleted = true;
                    goToMain();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                //插页式广告点击的回调
                Analytics.getInstance().logAdClick(SplashActivity.this,"topon",String.valueOf(atAdInfo.getNetworkFirmId()),"interstitial","welcome");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                //视频广告开播回调
                adCompleted = true;
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                //插页式广告关闭的回调
                adCompleted = true;
                goToMain();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                //视频进度回调
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                //视频进度结束回调
            }

            @Override
            public void onInterstitialAdVideoError(com.anythink.core.api.AdError errorInfo) {
                //视频进度错误回调
            }
        });
        // The load result arrives only through the listener set above.
        atInterstitial.load();
    }

    /**
     * Handler() uses the looper of the calling thread, here the main thread from onCreate, so the
     * check runs on the UI thread.
     */
    public final void scheduleTimeout() {
        // Fires 12000 ms after onCreate. It navigates only if no ad outcome has set
        // adCompleted and nothing has navigated yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adCompleted && !navigatedToMain) {
                    goToMain();
                }
            }
        }, 12000);
    }

    public final void goToMain() {
        // Starts MainActivity, sets the flag, drops both ad references and finishes the splash, so
        // back does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        navigatedToMain = true;
        atInterstitial = null;
        interstitialAd = null;
        finish();
    }

    /**
     * Used as Startup's error callback; errors are only logged and navigation is left to the
     * timeout.
     */
    public static void reportAdError(Exception e){
        Analytics.getInstance().logException(e);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (cameraAnimator != null) {
            // Cancelling stops the endless animator, which would otherwise keep updating the view
            // after the activity is gone.
            cameraAnimator.cancel();
        }
        super.onDestroy();
    }
}
