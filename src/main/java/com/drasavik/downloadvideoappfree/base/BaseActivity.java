/*
 * Abstract base for the app's screens that inflates the subclass layout, binds views and listens
 * on the default EventBus only between onResume and onPause. Sticky events drive its work: a
 * RefreshEvent calls refresh(), a ConvertEntity triggers a media scan, and a StorageEvent shows a
 * toast and then starts an interstitial. With ATInterstitial enabled, the ad is loaded here and,
 * once loaded, posted as a sticky InterstitialHolder that this same class receives, removes,
 * stores and shows. Showing goes through showInterstitialAdWithDelay, which puts a
 * TransparentDialog up for 1.5 seconds before showing whichever ad is available.
 */
package com.drasavik.downloadvideoappfree.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.drasavik.downloadvideoappfree.R;
import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.drasavik.downloadvideoappfree.AppApplication;
import com.drasavik.downloadvideoappfree.core.myfile.entity.ConvertEntity;

import java.io.File;

import app.core.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.AdUnitIds;
import ads.InterstitialHolder;
import ads.InterstitialManager;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;
import ads.TransparentDialog;

import analytics.Analytics;

import event.RefreshEvent;

import storage.StorageEvent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the concrete subclass, used as the log tag by the ad callbacks.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Layout resource inflated in onCreate before ButterKnife binds the views.
     */
    public abstract int getLayoutId();

    /**
     * Called at the end of onCreate, after the views are bound, so subclasses can use their bound
     * fields here.
     */
    public abstract void initViews();

    public Context context;
    /**
     * Created in onCreate, so it is null until then.
     */
    public AppPreferences activityDelegate;
    public TransparentDialog loadingDialog;
    /**
     * Null until an ad loads or an InterstitialHolder arrives, and reset to null when a load
     * fails, so callers must check it before showing.
     */
    @Nullable
    public ATInterstitial interstitialAd;

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces any previous ad object with a new one and starts loading it. Success does not show
     * the ad here: it posts a sticky holder, and onEvent(InterstitialHolder) shows it once this
     * activity is registered.
     */
    private void loadInterstitialAd() {
        interstitialAd = new ATInterstitial(context, AdUnitIds.createAdKeys().interstitial);
        // Set up the interstitial ad callback listener
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.e(tag, "onInterstitialAdLoaded: ");
                // Sticky, so a load that finishes while the activity is paused is still delivered
                // when onResume registers again.
                EventBus.getDefault().postSticky(new InterstitialHolder(interstitialAd));
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(tag, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                // Interstitial ad loading failed
                interstitialAd = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.e(tag, "onInterstitialAdClicked: ");
                // Triggered when ad is clicked
                Analytics.getInstance().logAdClick(context,
                        "topon",
                        String.valueOf(entity.getNetworkFirmId()),
                        "interstitial",
                        "download");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e(tag, "onInterstitialAdShow: ");
                // Interstitial ad displayed
                ads.AdCooldown.markShown();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.e(tag, "onInterstitialAdClose: ");

                // Triggered when ad is closed
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

                // Triggered when interstitial ad video starts playing
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                // Triggered when interstitial ad video ends
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // Callback when interstitial ad video playback fails
                Log.e(tag, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });

        interstitialAd.load();
    }

    /**
     * Does nothing if the activity is finishing, onCreate has not run yet, ads are disabled by
     * remote config, or the cooldown has not passed. Otherwise it shows a dialog and, 1500 ms
     * later, tries to show an ad and dismisses the dialog.
     */
    public void showInterstitialAdWithDelay() {
        if (isFinishing() || context == null) {
            return;
        }

        final RemoteConfig cfg = RemoteConfigLoader.loadConfig(context);

        if (!cfg.isAdsEnabled() || !ads.AdCooldown.isCooldownOver()) {
            return;
        }
        final TransparentDialog dialog = new TransparentDialog(context);
        // Kept in the field so onDestroy can dismiss it if the activity is destroyed during the
        // 1500 ms wait.
        loadingDialog = dialog;
        dialog.show();
        // Handler() uses the calling thread's looper, and this method is reached from main-thread
        // subscribers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The InterstitialManager path is used when the ATInterstitial path is turned off.
                // It does not exclude the next branch, so both can run if a ready ATInterstitial
                // is also held.
                if (!cfg.isTopOnEnabled() && cfg.isAdsEnabled()) {
                    InterstitialManager.show(BaseActivity.this, new FullScreenContentCallback() {
                    });
                }

                if (interstitialAd != null && interstitialAd.isAdReady()) {
                    // context was set to this in onCreate, so the cast holds.
                    interstitialAd.show((Activity) BaseActivity.this.context);
                }
                dialog.dismiss();
            }
        }, 1500);
    }

    /**
     * commit() can throw once state has been saved; the exception is reported to Crashlytics
     * rather than rethrown.
     */
    public void replaceFragment(FragmentManager fMgr1, int container, Fragment fragment) {
        try {
            fMgr1.beginTransaction().replace(container, fragment).commit();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Removes the fragment and also pops the back stack. Unlike replaceFragment, exceptions are
     * not caught.
     */
    public void removeFragment(FragmentManager fMgr1, Fragment fragment) {
        fMgr1.beginTransaction().remove(fragment).commit();
        fMgr1.popBackStack();
    }

    /**
     * Sends two scan broadcasts, one for the path as given and one for the absolute path; for a
     * relative File these URIs differ.
     */
    public void scanMediaFile(File fileToScan) {
        try {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(fileToScan)));
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(fileToScan.getAbsoluteFile())));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that anything running during creation already sees a
        // non-null context.
        context = this;
        activityDelegate = new AppPreferences(this);
        super.onCreate(savedInstanceState);
        // The view must be inflated before ButterKnife.bind can find the views, and initViews runs
        // last so it can use them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive its window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * No-op hook that subclasses override; it runs on the main thread when a RefreshEvent arrives.
     */
    public void refresh() {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InterstitialHolder event) {
        // The holder is removed first, so the same ad is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        interstitialAd = event.getInterstitial();
        showInterstitialAdWithDelay();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConvertEntity event) {
        scanMediaFile(event.getNewFile());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StorageEvent event) {
        // Every storage event shows the toast, whatever the ad settings are.
        Toast.makeText(this, String.format(getString(R.string.download_done_format),
                event.getInfo().storage.getName()), Toast.LENGTH_SHORT).show();
        // Remote config chooses the path. If ads are disabled, nothing more happens. If
        // ATInterstitial is enabled, a load starts and the ad is shown after it loads. Otherwise
        // the delayed show runs at once and uses InterstitialManager.
        RemoteConfig cfg = RemoteConfigLoader.loadConfig(this);
        if (!cfg.isAdsEnabled()) {
        } else if (cfg.isTopOnEnabled()) {
            loadInterstitialAd();
        } else {
            showInterstitialAdWithDelay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);

        try {
            // Balanced by the increment in onResume, so each resumed activity is counted once.
            AppApplication.getInstance().decrementStartedActivities();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Unregistering here means sticky events posted while paused wait until the next onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);

        try {
            AppApplication.getInstance().incrementStartedActivities();
            AppApplication.getInstance().setInBackground(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // The guard prevents the double-registration error EventBus raises. Registering also
        // delivers any pending sticky events straight away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
