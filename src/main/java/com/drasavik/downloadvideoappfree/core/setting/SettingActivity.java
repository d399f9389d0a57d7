/*
 * Drives the settings screen: it restores switch states from the shared activity delegate, wires
 * switches and rows to handlers that write preferences back through that delegate, and opens the
 * rating, sharing, privacy and download-folder screens. Picture-in-picture handling splits on API
 * level. Below O it goes through the overlay permission and a round trip to its settings page; on
 * O and above it opens the system PiP page and re-reads the app-op in onResume. One banner is
 * requested in initViews from remote config, while the ad container's visibility follows sticky
 * BooleanHolder events received only between onStart and onStop.
 */
package com.drasavik.downloadvideoappfree.core.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.AppApplication;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.PrivacyPolicyActivity;
import com.drasavik.downloadvideoappfree.base.BaseActivity;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import analytics.AppUtils;
import analytics.AppFlags;

import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fields marked BindView are assigned by SettingActivity_ViewBinding from the layout returned by
 * getLayoutId.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.adContainer)
    LinearLayout adContainer;

    @BindView(R.id.sw_pip)
    SwitchCompat swPip;

    @BindView(R.id.sw_nightmode)
    SwitchCompat swnightmode;

    @BindView(R.id.sw_7)
    SwitchCompat sw7;

    @BindView(R.id.tv_download_path)
    public TextView tvDownloadPath;

    @BindView(R.id.tv_about)
    TextView tv_about;

    @BindView(R.id.ll_download_path)
    LinearLayout ll_download_path;
    /**
     * Loaded in initViews; while it is null, loadBannerAd requests nothing.
     */
    public RemoteConfig remoteConfig;
    /**
     * Bound to the main looper so the delayed show runs on the UI thread, and kept as a field so
     * each onEvent can cancel a show still pending from an earlier event.
     */
    private final Handler adContainerHandler = new Handler(Looper.getMainLooper());
    private final Runnable showAdContainer = new Runnable() {
        @Override
        public void run() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void initViews() {
        remoteConfig = RemoteConfigLoader.loadConfig(context);

        swnightmode.setChecked(activityDelegate.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        // sw7 is checked before its change listener is attached below, so restoring the saved
        // value does not call onSwitchChanged.
        sw7.setChecked(activityDelegate.isPlayMusicOnLockScreen());

        // swPip gets two listeners: the checked-change one only acts below O, and the click one
        // only acts on O and above.
        swPip.setOnCheckedChangeListener((buttonView, isChecked) -> onPipChecked(buttonView, isChecked));
        swPip.setOnClickListener(v -> openPipSettings(v));
        sw7.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));

        // Choosing a download folder is only offered below Android R; on newer versions the row
        // gets no click handler here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ll_download_path.setOnClickListener(v -> openDownloadFolder(v));
        }
        // Rebuilds the label as a capital first letter plus a lowercase rest, e.g. "ABOUT" becomes
        // "About"; the string must be non-empty or substring throws.
        String firstLetter = getString(R.string.about).substring(0, 1).toUpperCase();
        String remainingLetters = getString(R.string.about).substring(1).toLowerCase();
        tv_about.setText(String.format("%s: %s", firstLetter + remainingLetters,
                "22-13.06.2023"));
        loadBannerAd();
    }

    /**
     * Only acts below O. Checking starts the overlay permission path, which stores the setting
     * only once drawing overlays is allowed. Unchecking stops any running playback service and
     * stores false at once. Any exception is printed and swallowed.
     */
    private void onPipChecked(CompoundButton buttonView, boolean isChecked) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isChecked) {
                    requestOverlayPermission();
                } else {
                    if (PlaybackServiceManager.isPlaying()){
                        PlaybackServiceManager.stop();
                    }
                    activityDelegate.setPipEnabled(context,isChecked);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On O and above this opens the system picture-in-picture page for this package. Below O the
     * click does nothing here, and the checked-change listener handles the switch.
     */
    private void openPipSettings(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Activity) context).startActivity(new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Persists the lock-screen playback choice, then enables or disables MainActivity's shared
     * screen-state receiver. The receiver follows the value read back from the delegate, not
     * isChecked.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        activityDelegate.setPlayMusicOnLockScreen(isChecked);
        MainActivity.screenStateReceiver.setEnabled(activityDelegate.isPlayMusicOnLockScreen());
    }
    /**
     * Logs an analytics event before opening SelectDownloadActivity; a failed launch is printed,
     * not rethrown.
     */
    private void openDownloadFolder(View view) {
        try {
            Analytics.getInstance().logEvent2(context, "USER_CHANGE_DL_FOLDER", new Bundle());
            context.startActivity(new Intent(context, SelectDownloadActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the overlay dialog is shown. If the permission check fails but
     * canDrawOverlays is already true, PiP is enabled and true is returned. If the check passes,
     * true is returned without touching the stored setting.
     */
    public boolean requestOverlayPermission() {
        if (ContextCompat.checkSelfPermission(context, "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
            if (!Settings.canDrawOverlays(context)) {
                showOverlayDialog();
                return false;
            } else {
                activityDelegate.setPipEnabled(context,true);
            }
        }
        return true;
    }

    /**
     * Reads the picture-in-picture app-op for this process uid and package. A missing
     * AppOpsManager gives false, and so does any mode other than MODE_ALLOWED.
     */
    public final boolean canUsePip() {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        if (appOpsManager != null) {
            // Below Android Q the op is not checked and PiP counts as allowed
            int opMode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                opMode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), context.getPackageName());
            }
            return opMode == AppOpsManager.MODE_ALLOWED;
        } else {
            return false;
        }
    }

    /**
     * Stops playback before the restart, applies the stored night mode as the process-wide default
     * and relaunches MainActivity through AppApplication.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (PlaybackServiceManager.isPlaying()){
            PlaybackServiceManager.stop();
        }
        AppCompatDelegate.setDefaultNightMode(activityDelegate.getNightMode());
        AppApplication.startMainActivity(context);
    }

    /**
     * Undoes the toggle made before the dialog appeared, so the stored mode and the switch both
     * return to their earlier values.
     */
    private void onNightModeCancelled(DialogInterface dialog, int which) {
        activityDelegate.toggleNightMode();
        swnightmode.setChecked(activityDelegate.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        dialog.dismiss();
    }

    /**
     * Shown after every toggle and not cancelable, so the user must either cancel, which reverts,
     * or restart, which applies. The message fills in turn-on or turn-off text from the mode after
     * the toggle.
     */
    @SuppressLint("StringFormatInvalid")
    public final void showNightModeDialog() {
        new AlertDialog.Builder(context)
                .setMessage(String.format(getString(R.string.restart_app_for_change), getString(activityDelegate.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.string.turn_on : R.string.turn_off)))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> onNightModeCancelled(dialog, which))
                .setPositiveButton(getString(R.string.restart_uppercase), (dialog, which) -> onExitConfirmed(dialog, which))
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Opens the overlay permission page for this package. Request code 666 is the one
     * onActivityResult waits for before it rechecks.
     */
    private void openOverlaySettings(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())),
                666);
    }

    /**
     * Declining unchecks the switch, which below O runs onPipChecked with false, so PiP is stored
     * as off.
     */
    private void onOverlayCancelled(DialogInterface dialog, int which) {
        swPip.setChecked(false);
    }

    /**
     * Themed through a ContextThemeWrapper and not cancelable, so it closes only through one of
     * its two buttons.
     */
    public final void showOverlayDialog() {
        try {
            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .setCancelable(false)
                    .setTitle(getString(R.string.system_overlay_permission_title))
                    .setMessage(getString(R.string.txt_pip_description))
                    .setPositiveButton(getString(R.string.open_settings), (dialog, which) -> openOverlaySettings(dialog, which))
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> onOverlayCancelled(dialog, which))
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMarket(Task<Void> task) {
        openUrl("market://details?id=" + context.getPackageName());
    }

    /**
     * If the review request failed, nothing further happens. On success the review UI is launched.
     */
    private void onReviewFlowResult(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            // When the review flow completes, whatever its outcome, the user is also sent to the
            // store listing.
            manager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(task1 -> openMarket(task1));
        }
    }

    public void rateApp() {
        Analytics.getInstance().logEvent2(this.context,"USER_RATE_APP",new Bundle());
        ReviewManager manager = ReviewManagerFactory.create(context);
        // requestReviewFlow is asynchronous; the same manager is passed along so it also launches
        // the flow.
        manager.requestReviewFlow().addOnCompleteListener(task1 -> onReviewFlowResult(manager, task1));
    }

    /**
     * Flips the stored mode first, then syncs the switch to it, overriding the switch's own click
     * toggle. Logs only when night mode was turned on, then asks whether to restart.
     */
    public final void toggleNightMode() {
        activityDelegate.toggleNightMode();
        swnightmode.setChecked(activityDelegate.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        if (activityDelegate.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            Analytics.getInstance().logEvent2(this.context,"USER_USE_NIGHT_MODE",new Bundle());
        }
        showNightModeDialog();
    }

    /**
     * Tries the market URI first. If no activity handles it, the market prefix is stripped and the
     * web store details page is opened with the same id, so an id of com.x maps to the web page
     * for com.x. A failure of that second launch is not caught.
     */
    public final void openUrl(String urlToLoad) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlToLoad)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + urlToLoad.replace("market://details?id=", ""))));
        }
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner, e.g. 1080 px at
     * density 2.75 gives (int)392.7 = 392 dp.
     */
    public final AdSize buildAdSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = (float) outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Forwards each paid event's value with the view's response info, tagged as the
     * settings-screen banner.
     */
    private void reportBannerRevenue(AdView adView, AdValue adValue) {
        Analytics.getInstance().logAdRevenue(context, adValue, adView.getResponseInfo(), "banner", "banner_setting");
    }

    /**
     * Requests at most one banner. TopOn is used when both TopOn and banners are enabled, AdMob
     * when only banners are, and nothing when the config is null or banners are off. Either view
     * is added to adContainer only after it loads, replacing earlier children; whether the
     * container is shown is decided by onEvent.
     */
    public final void loadBannerAd() {
        if (remoteConfig != null && remoteConfig.isTopOnEnabled() && remoteConfig.isBannerAdEnabled()) {
            //TopOn
            ATBannerView atBannerView = new ATBannerView(context);
            // Throws NullPointerException if createAdKeys returns null, which aborts the load.
            Objects.requireNonNull(AdUnitIds.createAdKeys());
            atBannerView.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID");
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Height is the width divided by 6.4, e.g. 1080 px wide gives 168 px high. The same
            // size goes into both the layout params and the local extras map.
            int preferHeight = (int) (screenWidth / 6.4f);
            atBannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, preferHeight));
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", screenWidth);
            localExtra.put("key_height", preferHeight);
            atBannerView.setLocalExtra(localExtra);
            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // Clearing first means a reload replaces the banner instead of adding a second
                    // one.
                    adContainer.removeAllViews();
                    adContainer.addView(atBannerView);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onBannerFailed:");
                    stringBuilder.append(adError.getFullErrorInfo());
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    // Logs the click with the network firm id taken from the ad info.
                    Analytics.getInstance().logAdClick(context,"topon",String.valueOf(entity.getNetworkFirmId()),"banner","banner_setting");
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
                public void onBannerAutoRefreshFail(AdError adError) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onBannerAutoRefreshFail:");
                    stringBuilder.append(adError.getFullErrorInfo());
                }
            });
            atBannerView.loadAd();
        } else if (remoteConfig != null && !remoteConfig.isTopOnEnabled() && remoteConfig.isBannerAdEnabled()) {
            AdView mAdView = new AdView(context);
            mAdView.setAdSize(buildAdSize());
            mAdView.setAdUnitId(AdUnitIds.adUnitId4);
            mAdView.setOnPaidEventListener(adValue -> reportBannerRevenue(mAdView, adValue));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.removeAllViews();
                    adContainer.addView(mAdView);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                    // AdMob clicks are logged with -1 in the network-id slot.
                    Analytics.getInstance().logAdClick(context,"admob",String.valueOf(-1),"banner","banner_setting");
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shares a fixed store link for this package through AppUtils.
     */
    public final void shareApp() {
        AppUtils.shareText(context,"https://play.google.com/store/apps/details?id=com.drasavik.downloadvideoappfree");
    }

    /**
     * Handles every bound click. The night-mode switch and its row both go through
     * toggleNightMode. The lock-screen row flips sw7, which runs onSwitchChanged. The PiP row
     * opens system settings on O and above and flips swPip below O, which runs onPipChecked. Share
     * logs its event after starting the share.
     */
    @OnClick({R.id.btn_back, R.id.rl_sw_pip, R.id.rl_sw_nightmode, R.id.sw_nightmode, R.id.rl_sw_7,
            R.id.tv_rate, R.id.tv_privacy, R.id.tv_share})
    public void clickSetting(View view) {
        switch (view.getId()) {
            case R.id.rl_sw_nightmode:
            case R.id.sw_nightmode:
                toggleNightMode();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rl_sw_7:
                sw7.setChecked(!sw7.isChecked());
                break;
            case R.id.rl_sw_pip:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((Activity) context).startActivity(new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
                    }
                    else {
                        swPip.setChecked(!swPip.isChecked());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_rate:
                rateApp();
                break;
            case R.id.tv_share:
                shareApp();
                Analytics.getInstance().logEvent2(context,"USER_SHARE_APP",new Bundle());
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(context, PrivacyPolicyActivity.class));
                break;
        }
    }

    /**
     * Handles only request code 666 from openOverlaySettings. After a one-second delay it rechecks
     * overlay access, enabling PiP if granted or showing the permission dialog again if not. The
     * loop ends when access is granted or the user declines.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 666) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Settings.canDrawOverlays(context)) {
                        requestOverlayPermission();
                    } else {
                        activityDelegate.setPipEnabled(context,true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Sticky delivery means the last posted BooleanHolder arrives as soon as onStart registers.
     * Each event cancels any pending show, so only the latest value counts: true shows the
     * container after AppFlags.delayMillis, and false hides it at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder booleanHolder) {
        adContainerHandler.removeCallbacks(showAdContainer);
        if (booleanHolder.getValue()) {
            adContainerHandler.postDelayed(showAdContainer, AppFlags.delayMillis);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a folder picked in SelectDownloadActivity shows when the
        // user returns.
        tvDownloadPath.setText(activityDelegate.getDownloadPath(this));

        // On O and above, the stored PiP flag is rewritten from the app-op each resume, which
        // picks up changes made on the system settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (canUsePip()){
                activityDelegate.setPipEnabled(context,true);
            }
            else {
                activityDelegate.setPipEnabled(context,false);
            }
        }
        // The switch shows isBackgroundDownloadEnabled from the delegate. Setting it fires
        // onPipChecked, which only acts below O.
        swPip.setChecked(activityDelegate.isBackgroundDownloadEnabled());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are received only between start and
        // stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

}
