/*
 * Home screen fragment that plays a preview video, lists hot-search keyword chips, shows a banner
 * ad and routes its menu buttons to search, an in-app browser, a store review, sharing, the
 * privacy policy and settings. setupViews loads the RemoteConfig that the ad paths consult: with
 * TopOn enabled it uses TopOn banner and interstitial objects, otherwise an AdMob AdView and
 * InterstitialManager. onResume reloads the banner and interstitial each time the fragment
 * returns. The search button goes through showInterstitialOrSearch, which ends in openSearch
 * either at once or when the ad closes. Between onStart and onStop the fragment is registered on
 * EventBus, where sticky BooleanHolder events show or hide the banner container.
 */
package com.drasavik.downloadvideoappfree.core.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.elbedex.browser.activity.BrowserActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.drasavik.downloadvideoappfree.PrivacyPolicyActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.search.SearchResultActivity;
import com.drasavik.downloadvideoappfree.core.setting.SettingActivity;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

import ads.AdCooldown;
import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.InterstitialManager;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import analytics.ActivityTransitions;
import analytics.Analytics;
import analytics.AppFlags;
import analytics.AppUtils;

import app.core.BaseFragment;

import config.RemoteConfigManager;

import listener.VideoClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    //region widget
    @BindView(R.id.adView)
    LinearLayout adContainer;
    @BindView(R.id.vp_no_top)
    VideoPlayerNoTop vpNoTop;
    @BindView(R.id.fl_hot_searches)
    FlexboxLayout flHotSearch;
    @BindView(R.id.pr_ads)
    RelativeLayout prAds;
    @BindView(R.id.rl_search_web)
    RelativeLayout rlSearchWeb;
    /**
     * Assigned in setupViews; loadBannerAd and showInterstitialOrSearch treat null as ads switched
     * off.
     */
    public RemoteConfig adConfig;

    //endregion
    //region var
    public ATInterstitial interstitialAd;
    /**
     * Bound to the main looper so the delayed reveal touches the container on the UI thread.
     */
    private final Handler adContainerHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so onEvent can cancel a pending reveal with removeCallbacks.
     */
    private final Runnable showAdContainer = new Runnable() {
        @Override
        public void run() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Default chips, replaced in setupViews by the remote list split on commas.
     */
    public String[] keyWords = {"BTS", "Twice", "WhatsApp status", "Blackpink",
            "Taylor swift", "Cardi B", "Drake"};
    /**
     * Holds the most recent search intent started by openSearch.
     */
    public Intent intent;

    //endregion
    //region layout

    @Override
    public void setupViews() {
        adConfig = RemoteConfigLoader.loadConfig(context);
        vpNoTop.setOnClickVideoNoTop(new VideoClickListener() {
            @Override
            public void onVideoClick(String urlImg, String url, String des, String title) {
            }
        });
        String tmp = RemoteConfigManager.getInstance().getHotSearchKeywords();
        if (!tmp.equals("")) {
            // Splitting does not trim, so "BTS, Drake" yields "BTS" and " Drake" with the leading
            // space kept.
            keyWords = tmp.split("\\,");
        }

        // Chips are appended to the flex layout, so each setupViews call adds one chip per
        // keyword.
        populateHotSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    //endregion
    //region method
    public final void shareApp() {
        // Always shares the fixed store address of this app id, whatever package is running.
        AppUtils.shareText(context, "https://play.google.com/store/apps/details?id=com.drasavik.downloadvideoappfree");
    }

    /**
     * Converts the screen width to dp for the AdMob adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp. Requires the context to be an Activity because of the cast.
     */
    public final AdSize getAdaptiveBannerSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * The isAdded check matters because ad callbacks can arrive after the fragment is detached,
     * and starting an activity from a detached fragment throws. An empty key opens search with no
     * keyword.
     */
    public final void openSearch(String key) {
        if (isAdded()) {
            intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("keyword", key);
            startActivity(intent);
            // chuyển animation
            ActivityTransitions.applyExitTransition((Activity) context);
        }
    }

    /**
     * Used when TopOn is off; the ad is later shown through InterstitialManager.show in
     * showInterstitial.
     */
    public final void loadAdmobInterstitial() {

        InterstitialManager.load(context, new InterstitialAdLoadCallback() {


        });
    }


    /**
     * Three outcomes: TopOn with banners loads a TopOn banner, banners without TopOn load an AdMob
     * banner, and a null config or disabled banners load nothing and leave the container as it
     * was.
     */
    public final void loadBannerAd() {

        if (adConfig != null && adConfig.isTopOnEnabled() && adConfig.isBannerEnabled()) {
            ATBannerView bannerView2 = new ATBannerView(context);
            bannerView2.setPlacementId(AdUnitIds.createAdKeys().clockBannerPlacementId);

            int width = getResources().getDisplayMetrics().widthPixels; // px (matches MATCH_PARENT base)
            // The height keeps a 6.4:1 ratio; for example, 1080 px wide gives 1080 / 6.4 = 168.75,
            // truncated to 168 px.
            int height = (int) (width / 6.4f);                        // fixed height for 6.4:1

            bannerView2.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            Map<String, Object> m = new HashMap<>();
            m.put("key_width", width);   // px
            m.put("key_height", height); // px
            // Passes the same pixel size as local extras so TopOn requests a creative matching the
            // view's layout params.
            bannerView2.setLocalExtra(m);

            bannerView2.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // Clearing first stops the banner reloaded on each resume from stacking under
                    // the previous one.
                    adContainer.removeAllViews();
                    adContainer.addView(bannerView2);
                }

                @Override
                public void onBannerFailed(AdError error) {
                    new StringBuilder().append("onBannerFailed:").append(error.getFullErrorInfo());
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    // Logs the click with the serving network's firm id under the home banner
                    // placement.
                    Analytics.getInstance().logAdClick(context, "topon", String.valueOf(entity.getNetworkFirmId()), "banner", "banner_home");
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {

                }

                @Override
                public void onBannerClose(ATAdInfo entity) {

                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError error) {

                    new StringBuilder().append("onBannerAutoRefreshFail:").append(error.getFullErrorInfo());
                }
            });
            bannerView2.loadAd();
        } else if (adConfig != null && !adConfig.isTopOnEnabled() && adConfig.isBannerEnabled()) {
            AdView mAdView = new AdView(getContext());
            mAdView.setAdSize(getAdaptiveBannerSize());

            mAdView.setAdUnitId(AdUnitIds.adUnitId2);
            // Each paid event is forwarded to reportBannerRevenue with this view, so its response
            // info is available.
            mAdView.setOnPaidEventListener(value -> reportBannerRevenue(mAdView, value));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AppUtils.replaceBanner(adContainer, mAdView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Only a view never placed in the container is destroyed; one already showing
                    // an earlier ad stays.
                    if (mAdView.getParent() == null) {
                        mAdView.destroy();
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                    Analytics.getInstance().logAdClick(context, "admob", String.valueOf(-1), "banner", "banner_home");
                }

                @Override
                public void onAdClosed() {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Pairs the paid value with the view's response info and logs it under the banner /
     * banner_home placement names.
     */
    private void reportBannerRevenue(AdView adView, AdValue adValue) {
        ResponseInfo responseInfo = adView.getResponseInfo();

        Analytics.getInstance().logAdRevenue(
                getContext(), adValue, responseInfo, "banner", "banner_home"
        );
    }


    /**
     * Creates a fresh TopOn interstitial on each call, replacing any earlier object. Its listener
     * handles the rest of the flow: a failed load clears the field, showing starts the cooldown,
     * and closing continues to search.
     */
    public final void loadTopOnInterstitial() {
        interstitialAd = new ATInterstitial(context, AdUnitIds.createAdKeys().homeToOtherScreen);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                new StringBuilder().append("onInterstitialAdLoadFail:").append(adError.getFullErrorInfo());
                interstitialAd = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Analytics.getInstance().logAdClick(context, "topon", String.valueOf(entity.getNetworkFirmId()), "interstitial", "HomeToOtherScreen");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                // Starts the cooldown that showInterstitialOrSearch checks through isCooldownOver
                // before any later ad.
                AdCooldown.markShown();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Completes the navigation the ad interrupted, opening search with no keyword.
                openSearch("");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }


            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                new StringBuilder().append("onInterstitialAdVideoError:").append(adError.getFullErrorInfo());
            }
        });
        interstitialAd.load();
    }

    /**
     * Checks run in order: a null config, interstitials disabled, or the cooldown still running
     * all go straight to search. Otherwise the AdMob path is taken when TopOn is off, and the
     * TopOn path only when its ad reports ready; anything else opens search.
     */
    public final void showInterstitialOrSearch() {
        if (adConfig == null || !adConfig.isInterstitialEnabled() || !AdCooldown.isCooldownOver()) {
            openSearch("");
            return;
        }
        if (!adConfig.isTopOnEnabled() && adConfig.isInterstitialEnabled()) {
            showInterstitial();
        } else if (interstitialAd != null && interstitialAd.isAdReady()) {
            showInterstitial();
        } else {
            openSearch("");
        }

    }

    public final void populateHotSearch() {
        // One params object with 10 px margins is shared by every chip; the margin and padding
        // values are raw pixels, not dp.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int k = 10;
        ll.setMargins(k, k, k, k);
        for (int j = 0; j < keyWords.length; j++) {
            TextView txt = new TextView(context);
            txt.setText(keyWords[j]);
            // The single-argument setTextSize is in sp, so 12 scales with the user's font setting.
            txt.setTextSize(12);
            txt.setGravity(Gravity.CENTER);
            txt.setTextColor(Color.parseColor("#BDBDBD"));
            txt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_style, null));
            // Ids start at 1 so each chip gets a distinct positive id; the tag keeps the
            // zero-based index.
            txt.setId(j + 1);
            txt.setLayoutParams(ll);
            txt.setTag(j);
            txt.setPadding(30, 20, 30, 20);
            // A copy of the loop index is needed for the listener. The listener reads keyWords at
            // click time, so it uses whatever array the field holds then.
            int finalJ = j;
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(keyWords[finalJ]);
                }
            });
            flHotSearch.addView(txt);
        }
    }


    //endregion

    //region event listener
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BooleanHolder bo) {
        // Cancelling first means the latest event wins; for example, true then false within the
        // delay hides the container and drops the pending reveal.
        adContainerHandler.removeCallbacks(showAdContainer);
        if (bo.getValue()) {
            // The container appears only after AppFlags.delayMillis, not at once.
            adContainerHandler.postDelayed(showAdContainer, AppFlags.delayMillis);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }


    //endregion
    //region activitys event
    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the fragment is paused and starts again in onResume.
        vpNoTop.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner and interstitial are reloaded on every resume, so returning to home fetches
        // new ads.
        loadBannerAd();
        if (adConfig != null && adConfig.isTopOnEnabled() && adConfig.isInterstitialEnabled()) {
            loadTopOnInterstitial();
        } else if (adConfig != null && !adConfig.isTopOnEnabled() && adConfig.isInterstitialEnabled()) {
            loadAdmobInterstitial();
        }

        // The web search entry follows the remote flag each time the fragment resumes.
        if (adConfig.isSearchWebEnabled()) {
            rlSearchWeb.setVisibility(View.VISIBLE);
        } else {
            rlSearchWeb.setVisibility(View.GONE);
        }
        vpNoTop.startPlayback();

    }

    /**
     * Tries any app that can view the URL. If starting it throws, the market-scheme prefix is
     * stripped to get the app id and the web store page is opened instead; for example, the prefix
     * plus "x.y" becomes the store page for "x.y". A URL without the prefix is appended whole.
     */
    public final void openLink(String url) {
        if (isAdded()) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (Exception ex) {
                // Without a market app, open the web store page for the same app id
                String appId = url != null && url.startsWith("market://details?id=")
                        ? url.substring("market://details?id=".length()) : url;
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits events to the started state. Because
        // the subscription is sticky, the last BooleanHolder is re-delivered on each start,
        // reapplying the banner visibility.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Shows the loading overlay briefly, then the interstitial of the configured network
    public final void showInterstitial() {
        prAds.setVisibility(View.VISIBLE);
        // The handler uses the calling thread's looper, which is the UI thread for the click path.
        // The one-second delay lets the loading overlay show before the ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!adConfig.isTopOnEnabled() && adConfig.isInterstitialEnabled()) {
                    InterstitialManager.show(getActivity(), new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            openSearch("");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // A failed show still opens search, so the user is not left on home.
                            openSearch("");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } else if (interstitialAd != null) {
                    // When the TopOn ad is not ready, a new load starts and the user stays on home
                    // with no navigation.
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.show((Activity) context);
                    } else {
                        interstitialAd.load();
                    }
                } else {
                    openSearch("");
                }

                // Runs after every branch, so the overlay is always hidden once the delayed step
                // finishes.
                prAds.setVisibility(View.GONE);
            }
        }, 1000L);
    }

    /**
     * One click handler for six views, dispatched by view id.
     */
    @OnClick({R.id.rl_search_web, R.id.rl_search, R.id.ll_privacy_policy, R.id.ll_rate_app, R.id.ll_share, R.id.ll_setting})
    public void clickSearchHistory(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                showInterstitialOrSearch();
                break;
            case R.id.ll_rate_app:
                requestReview();
                break;
            case R.id.rl_search_web:
                Analytics.getInstance().logEvent2(context, "USER_VISIT_WEBSITE", new Bundle());
                context.startActivity(new Intent(context, BrowserActivity.class));
                break;
            case R.id.ll_share:
                shareApp();
                Analytics.getInstance().logEvent2(context, "USER_SHARE_APP", new Bundle());
                break;
            case R.id.ll_privacy_policy:
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
                break;
            case R.id.ll_setting:
                context.startActivity(new Intent(context, SettingActivity.class));
                Analytics.getInstance().logEvent2(context, "USER_GOTO_SETTING", new Bundle());
                break;
        }
    }

    /**
     * Logs the rate event, then asks the review API for a ReviewInfo asynchronously; the result is
     * handled in onReviewRequested.
     */
    public void requestReview() {
        Analytics.getInstance().logEvent2(context, "USER_RATE_APP", new Bundle());
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            onReviewRequested(manager, task);
        });
    }

    private void onReviewRequested(ReviewManager manager, Task task) {
        // A failed request does nothing further. A successful one launches the review flow, and
        // when the flow completes, whatever its result, the store listing is opened.
        if (task.isSuccessful()) {
            // We got the ReviewInfo object
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);

            flow.addOnCompleteListener(task1 -> openPlayStore(task1));

        }
    }

    private void openPlayStore(Task task1) {
        // The package name comes from the context, so the listing is this running app's own.
        openLink("market://details?id=" + context.getPackageName());
    }
    //endregion

}
