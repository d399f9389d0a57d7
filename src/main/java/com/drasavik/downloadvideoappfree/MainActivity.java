/*
 * Runs the app's main screen, which holds a download tab and a file tab, an embedded video player,
 * a music mini-controller in a sliding panel, an exit sheet with a native ad, and an update dialog
 * driven by remote config. initViews does the setup in order: it loads the remote config, binds
 * the music service and its broadcast receivers, builds the home fragment and the bottom
 * navigation, asks for permissions, builds the exit sheet, and then runs the VPN and
 * virtual-device checks. Music service broadcasts flow through MusicStateReceiver into
 * musicListener, which drives the MusicController view. The back key is handled in a fixed order:
 * sliding panel, then video player, then the current tab. onDestroy unbinds and unregisters what
 * initViews set up, and the static fields for the file fragment and the receivers are shared
 * across activity instances.
 */
package com.drasavik.downloadvideoappfree;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseAddDownloadActivity;
import com.drasavik.downloadvideoappfree.core.home.HomeFragment;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileFragment;
import com.drasavik.downloadvideoappfree.service.ScreenStateReceiver;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.service.music.MusicService;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import java.util.List;
import java.util.function.Consumer;

import analytics.Analytics;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.DisplayUtils;

import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.NativeAdRenderer;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import callback.MusicControllerListener;

import listener.MusicActionListener;
import settings.SettingsHolder;

import org.greenrobot.eventbus.EventBus;


import app.source.Startup;

import app.prefs.ThemePrefs;

/**
 * Implements Player.Listener, but every callback at the bottom of the class only forwards to the
 * interface default, so the listener adds no behaviour of its own.
 */
public class MainActivity extends BaseAddDownloadActivity
        implements Player.Listener {
    @BindView(R.id.nvMain)
    public AHBottomNavigation nvMain;

    /**
     * Replaced by a new HomeFragment each time showHomeFragment runs, so home state is rebuilt
     * whenever the user goes back to the first tab.
     */
    public HomeFragment homeFragment;
    /**
     * Static and created lazily on the first switch to tab 1, then reused. It outlives this
     * activity instance, and onKeyDown also reads it when tab 1 is current.
     */
    public static MyFileFragment myFileFragment;

    @BindView(R.id.vpNoTop)
    VideoPlayerNoTop vpNoTop;

    @BindView(R.id.musicController)
    MusicController musicController;

    /**
     * Built by setupExitSheet at the end of initViews. onBackPressedExit calls show() on it
     * directly, so it must be set before the back key reaches that path.
     */
    public BottomSheetDialog exitSheet;
    /**
     * Holds the overlay-permission dialog so that onPause can dismiss it while it is showing.
     */
    public AlertDialog exitDialog;
    /**
     * Static so that onResume can reattach musicListener through the class. Registration and
     * unregistration are gated by serviceBound.
     */
    public static MusicStateReceiver musicStateReceiver;
    public static ScreenStateReceiver screenStateReceiver;

    /**
     * Set true right after musicStateReceiver is registered and false right after it is
     * unregistered. This keeps a second service connection from registering the receiver twice,
     * and keeps onDestroy and onServiceDisconnected from unregistering it twice.
     */
    public boolean serviceBound;

    public RemoteConfig appConfig;

    @BindView(R.id.sliding)
    SlidingUpPanelLayout sliding;
    /**
     * Handle returned by MusicManager.bind; onDestroy passes it back to MusicManager.unbind.
     */
    public MusicManager.ServiceHandle musicServiceConnection;

    public MusicService musicService;

    /**
     * Remembers the listener added by updateSlidingPanel so the next call can remove it before
     * adding a new one.
     */
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;

    /**
     * Turns music-service broadcast actions into MusicActionListener calls. Only the six state
     * actions are dispatched; any other action matches no case and is ignored.
     */
    public static final class MusicStateReceiver extends BroadcastReceiver {
        public MusicActionListener listener;

        public void setListener(MusicActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            // The context is cast to MainActivity; the receiver is registered from this activity
            // in bindMusicServiceAndReceivers.
            MainActivity activity = (MainActivity) context;
            if (activity != null) {
                // "nointernet" and "streamviawifi" are received but not handled here
                switch (action) {
                    case "com.muiscdownloadv3.metachanged":
                        listener.onMetaChanged();
                        break;
                    case "com.muiscdownloadv3.queuechanged":
                        listener.onQueueChanged();
                        break;
                    case "com.muiscdownloadv3.playstatechanged":
                        listener.onPlayStateChanged();
                        break;
                    case "com.muiscdownloadv3.repeatmodechanged":
                        listener.onRepeatModeChanged();
                        break;
                    case "com.muiscdownloadv3.shufflemodechanged":
                        listener.onShuffleModeChanged();
                        break;
                    case "com.muiscdownloadv3.mediastorechanged":
                        listener.onMediaStoreChanged();
                        break;
                }
            }
        }
    }

    /**
     * Maps each service event to one controller update: meta → resumeSlide, repeat → repeat icon,
     * shuffle → shuffle icon, play state → play/pause state, queue change → onPlayCompleted, media
     * store change → onPlayPaused.
     */
    public MusicActionListener musicListener = new MusicActionListener() {
        @Override
        public void onMetaChanged() {
            musicController.resumeSlide();
        }

        @Override
        public void onRepeatModeChanged() {
            musicController.updateRepeatIcon();
        }

        @Override
        public void onShuffleModeChanged() {
            musicController.updateShuffleIcon();
        }

        @Override
        public void onPlayStateChanged() {
            musicController.updatePlayState();
        }

        @Override
        public void onQueueChanged() {
            musicController.onPlayCompleted();
        }

        @Override
        public void onMediaStoreChanged() {
            musicController.onPlayPaused();
        }
    };
    /**
     * Kept as a field because the load callback in loadTopOnNative reads the ad back from it, and
     * asks it for a new request when no ad is ready.
     */
    public ATNative topOnNative;
    /**
     * Snackbar text for a denied permission. getNoticeText substitutes a string resource while
     * this is null.
     */
    public String noticeText;

    /**
     * Snackbar action for API levels below 33 when storage permission can still be asked again; it
     * simply repeats the permission request.
     */
    private void onMediaDeniedAction(View v2) {
        AppUtils.requestStoragePermissions(this);
    }

    /**
     * Opens this app's system details page through a "package:" URI built from getPackageName. It
     * is used when the permission cannot be requested again from inside the app.
     */
    private void openAppSettings(View v2) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Logs the event, tells EventBus subscribers that the sheet is open, and then shows the exit
     * sheet. It is reached from onKeyDown when the current tab falls into the default case.
     */
    public void onBackPressedExit() {
        Analytics.getInstance().logEvent2(context, "USER_BACK_TO_SHOW_EXIT_APP", new Bundle());
        // A BooleanHolder(false) event goes out when the sheet is shown. The sheet's dismiss
        // listener, which also runs on cancel, posts BooleanHolder(true), so the two posts come in pairs.
        EventBus.getDefault().post(new BooleanHolder(false));
        exitSheet.show();
    }

    /**
     * Builds the dialog on the UI thread, so it can be called from any thread. The dialog is not
     * cancelable, so the user must pick one of its two buttons. Any exception from building or
     * showing it is recorded in Crashlytics and not rethrown.
     */
    public final void showOverlayPermissionDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    exitDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AppTheme))
                            .setCancelable(false)
                            .setTitle(getString(R.string.permission_required))
                            .setMessage(getString(R.string.permission_message))
                            .setPositiveButton(getString(R.string.go_to_setting), (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + MainActivity.this.getPackageName()));
                                // Request code 666 is matched in onActivityResult, which re-reads
                                // the overlay permission after the settings screen returns.
                                startActivityForResult(intent, 666);
                            })
                            .setNegativeButton(getString(R.string.close), (dialog, which) -> {
                                Analytics.getInstance().logEvent2(context, "USER_NOT_ALLOW_DRAW_TOP", new Bundle());
                                // Declining turns picture-in-picture off in the activity delegate;
                                // onActivityResult does the same when the permission is still
                                // missing.
                                activityDelegate.setPipEnabled(context, false);
                                dialog.dismiss();
                            })
                            .create();
                    exitDialog.show();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Setup runs inside one try block, so a failure stops the remaining steps and is recorded in
     * Crashlytics. The VPN check, the virtual-device check and Startup.getConfig sit after the
     * block and run either way.
     */
    @Override
    public void initViews() {
        try {
            SettingsHolder.getInstance(this).setActive(true);

            // Loaded first because showExitAd and setupExitSheet, called later in this block, read
            // appConfig.
            this.appConfig = RemoteConfigLoader.loadConfig(this);

            // Resets the delegate's pending link to an empty string when the screen starts.
            activityDelegate.setPendingLink("");

            // Binds the music service before the fragments exist. The receiver is registered only
            // when the connection callback arrives, not here.
            bindMusicServiceAndReceivers();
            createNotificationChannel2();

            AppApplication.getInstance().setVideoWidth(AppUtils.getScreenHeight(this));
            AppApplication.getInstance().setVideoHeight(AppUtils.getScreenWidth(this));

            showHomeFragment();
            setupBottomNavigation();
            showExitAd();

            // Clicks in the embedded player pass the callback key, id, name and thumbnail
            // unchanged to requestVideoLink.
            vpNoTop.setOnClickVideoNoTop((callbackKey, videoId, videoName, thumb) -> {
                requestVideoLink(callbackKey, videoId, videoName, thumb);
            });

            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showWarningDialog(this);
            }

            // The overlay check runs now only if storage access is already granted; otherwise
            // onRequestPermissionsResult runs it for request code 1111 after the user answers.
            if (!AppUtils.checkStoragePermissions(this))
                AppUtils.requestStoragePermissions(this);
            else
                checkOverlayPermission();

            // Runs last because it reads appConfig to decide which ad network fills the sheet.
            setupExitSheet();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Both checks are switched on by remote config. The VPN warning only informs, while the
        // virtual-device dialog ends the process.
        if (appConfig.isVpnCheckEnabled() && AppUtils.isVpnConnected()) {
            Analytics.getInstance().logEvent2(context, "USER_USING_VPN", new Bundle());
            showVpnWarning();
        }

        if (appConfig.isVirtualDeviceCheckEnabled()) {
            // The result comes through a Consumer callback, so the dialog appears only when it is
            // called with true.
            AppUtils.checkBlueStacksInstalled(context, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isIt) {
                    if (isIt){
                        Analytics.getInstance().logEvent2(context, "USER_USING_VIRTURAL_DEVICE", new Bundle());
                        showVirtualDeviceDialog();
                    }
                }
            });
        }

        Startup.getConfig(this);
    }

    /**
     * A cancelable(false) dialog whose only button calls killProcess, so the app cannot be used
     * past this point.
     */
    public final void showVirtualDeviceDialog() {
        new AlertDialog.Builder(context)
                .setTitle("WARNING")
                .setCancelable(false)
                .setMessage(R.string.textWarnVirtualDevice)
                .setPositiveButton(R.string.buttonLabelOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        killProcess();
                    }
                })
                .show();
    }

    /**
     * Cannot be dismissed by tapping outside. OK only closes it, and the app keeps running.
     */
    public final void showVpnWarning() {
        new AlertDialog.Builder(context)
                .setTitle("WARNING")
                .setCancelable(false)
                .setMessage(R.string.textWarnVPN)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks for overlay access only below API 26, and only when SYSTEM_ALERT_WINDOW is not granted
     * and Settings.canDrawOverlays is false. On API 26 and up this method never shows the dialog.
     */
    public void checkOverlayPermission(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED){
            if (!Settings.canDrawOverlays(getBaseContext())) {
                showOverlayPermissionDialog();
            }
        }
    }

    /**
     * Reads the picture-in-picture app-op on API 29 and up. Below that, mode stays MODE_ALLOWED,
     * so the result is true whenever the AppOpsManager exists; it is false only when the service
     * is missing or the op is not allowed.
     */
    public final boolean isPipAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        int mode = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOpsManager.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    android.os.Process.myUid(),
                    context.getPackageName()
            );
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Builds an update dialog from remote-config texts and shows it only when getShowUpdateDialog
     * returns exactly "1". The dialog is not cancelable, so it closes only through its two
     * buttons.
     */
    public final void showExitAd() {
        View mAdView;
        AlertDialog alertDialog;
        LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = lf.inflate(R.layout.native_ad_exit_iap, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView img = mAdView.findViewById(R.id.img);
        TextView close = mAdView.findViewById(R.id.close);
        TextView title = mAdView.findViewById(R.id.title);
        TextView msg = mAdView.findViewById(R.id.msg);

        builder.setCancelable(false);
        builder.setView(mAdView);
        alertDialog = builder.create();

        title.setText(appConfig.getUpdateTitle());
        msg.setText(appConfig.getUpdateMessage());
        img.setText(appConfig.getUpdateButtonText());
        close.setText(appConfig.getCloseButtonText());

        img.setOnClickListener(v -> onUpdateClick(alertDialog, v));
        close.setOnClickListener(v -> onDialogDismissClick(alertDialog, v));

        if (appConfig.getShowUpdateDialog().equals("1")){
            // Skipped while the activity is finishing, because a dialog then has no live window to
            // attach to.
            if (!isFinishing()){
                alertDialog.show();
            }
        }
    }

    /**
     * Opens the configured update URL only when some activity can handle the view intent, then
     * cancels the dialog. When force-update is "1", it also finishes every activity in the task.
     */
    private void onUpdateClick(AlertDialog av, View v2) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appConfig.getUpdateUrl()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        av.cancel();
        if (appConfig.getForceUpdate().equals("1")){
            finishAffinity();
        }
    }

    /**
     * Closing behaves like the update button without opening the URL, so with force-update "1"
     * either button leaves the app.
     */
    private void onDialogDismissClick(AlertDialog av, View v2) {
        av.cancel();
        if (appConfig.getForceUpdate().equals("1")) {
            finishAffinity(); // Forced exit
        }
    }

    /**
     * Sends the task to the background first, then kills this process. Nothing after this call
     * should be expected to run.
     */
    public final void killProcess() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Returns noticeText when it is set, or the permission-needed string when it is null.
     */
    public final String getNoticeText() {
        if (noticeText == null) {
            return getString(R.string.permission_needed_title);
        }
        return noticeText;
    }

    /**
     * Adds two tabs: index 0 is the download/home tab and index 1 is the file tab.
     */
    public final void setupBottomNavigation() {
        AHBottomNavigationItem downloadItem = new AHBottomNavigationItem(getString(R.string.download), R.drawable.selector_menu_home2);
        AHBottomNavigationItem fileItem = new AHBottomNavigationItem(getString(R.string.my_file), R.drawable.selector_menu_files2);

        nvMain.addItem(downloadItem);
        nvMain.addItem(fileItem);

        nvMain.setInactiveColor(Color.parseColor("#7E808C"));
        nvMain.setAccentColor(Color.parseColor("#3B9DF9"));
        nvMain.setDefaultBackgroundResource(R.drawable.nv_main_bg);
        nvMain.setDefaultBackgroundColor(R.drawable.nv_main_bg);

        nvMain.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        nvMain.setForceTint(false);

        // Selects tab 0 with the callback turned off; initViews has already placed the home
        // fragment, so it must not be replaced again.
        nvMain.setCurrentItem(0, false);

        nvMain.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // A tap on the tab that is already selected changes no fragment, but the code
                // below still collapses the sliding panel.
                if (position == 0 && !wasSelected) {
                    showHomeFragment();
                } else if (position == 1 && !wasSelected) {
                    if (myFileFragment == null) {
                        myFileFragment = new MyFileFragment();
                    }
                    replaceFragment(getSupportFragmentManager(), R.id.frFragment, myFileFragment);
                }
                // The music panel collapses on every tab tap; a failure here is only recorded and
                // the tap still counts as handled.
                try {
                    sliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Inflates the exit bottom sheet and wires its button and ad. If any of the three required
     * views is missing, none of the wiring runs, including the dismiss listener that posts
     * BooleanHolder(true).
     */
    public final void setupExitSheet() {
        exitSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogNoIme);
        exitSheet.setContentView(R.layout.dialog_exit);
        com.google.android.ads.nativetemplates.TemplateView adContainer = exitSheet.findViewById(R.id.admob_native_ad_view);
        LinearLayout llAdContainer = exitSheet.findViewById(R.id.llAdContainer);
        androidx.cardview.widget.CardView adCardView = (androidx.cardview.widget.CardView) exitSheet.findViewById(R.id.adCardView);

        Button btnCancel = exitSheet.findViewById(R.id.btnCancel);

        if (adContainer != null && adCardView != null && btnCancel != null) {
            // The AdMob card stays hidden until loadAdmobNative receives an ad.
            adCardView.setVisibility(View.GONE);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Exit" sends the user to the home screen with a HOME intent and closes the
                    // sheet; this activity is not finished.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    exitSheet.dismiss();
                    Analytics.getInstance().logEvent2(context, "USER_CLICK_EXIT_APP", new Bundle());
                }
            });

            // With ads enabled, remote config chooses one network: TopOn fills llAdContainer,
            // otherwise AdMob fills the template view. With ads off, or appConfig null, the sheet
            // has no ad.
            if (appConfig != null && appConfig.isAdsEnabled()) {
                if (appConfig.isTopOnEnabled()) {
                    loadTopOnNative(llAdContainer);
                } else {
                    loadAdmobNative(adContainer, adCardView);
                }
            }

            exitSheet.setOnDismissListener(dialog -> EventBus.getDefault().post(new BooleanHolder(true)));
        }
    }

    /**
     * Requests one AdMob native ad. When it loads, the code logs the impression, hooks revenue
     * reporting, styles the template, and only then shows the card.
     */
    public final void loadAdmobNative(com.google.android.ads.nativetemplates.TemplateView adContainer, androidx.cardview.widget.CardView adCardView) {
        AdLoader adLoader = new AdLoader.Builder(this, AdUnitIds.adUnitId8)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                        Analytics.getInstance().logAdImpression(context, "admob", String.valueOf(-1), "native", "nativeExit",
                                nativeAd.getHeadline(), nativeAd.getBody(),
                                "", "", nativeAd.getCallToAction()
                        );

                        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull com.google.android.gms.ads.AdValue adValue) {
                                Analytics.getInstance().logAdRevenue(MainActivity.this, adValue, nativeAd.getResponseInfo(), "native", "native_exit");
                            }
                        });

                        // Two text colours for the template, given as packed colour ints.
                        com.google.android.ads.nativetemplates.NativeTemplateStyle styles = new com.google.android.ads.nativetemplates.NativeTemplateStyle.Builder()
                                .withPrimaryTextTypefaceColor(-1)
                                .withSecondaryTextTypefaceColor(-3355444).build();

                        adContainer.setStyles(styles);
                        adContainer.setNativeAd(nativeAd);
                        adCardView.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Analytics.getInstance().logAdClick(context, "admob", String.valueOf(-1), "native", "nativeExit");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Load failures leave the ad card hidden
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates the TopOn native loader and fires a request. The callback renders the ad into a new
     * ATNativeAdView and puts that view into llAdContainer in place of what was there.
     */
    public final void loadTopOnNative(LinearLayout llAdContainer) {
        AdUnitIds.createAdKeys();

        ATNativeNetworkListener listener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Load failures leave the container empty
            }

            @Override
            public void onNativeAdLoaded() {
                // Guards against the callback arriving when topOnNative is not set.
                if (topOnNative == null) return;

                com.anythink.nativead.api.NativeAd nativeAd = topOnNative.getNativeAd();
                if (nativeAd != null) {

                    Analytics.getInstance().logAdImpression(context, "admob", String.valueOf(nativeAd.getAdInfo().getNetworkFirmId()), "native", "nativePlayScreen",
                            nativeAd.getAdMaterial().getTitle(),
                            nativeAd.getAdMaterial().getDescriptionText(),
                            nativeAd.getAdMaterial().getIconImageUrl(),
                            nativeAd.getAdMaterial().getMainImageUrl(),
                            nativeAd.getAdMaterial().getCallToActionText()
                    );


                    // A fresh ad view is built for each load, so it has no parent yet and the
                    // getParent check below passes.
                    ATNativeAdView mATNativeAdView = new ATNativeAdView(MainActivity.this);
                    mATNativeAdView.removeAllViews();
                    NativeAdRenderer mNativeAdRenderer = new NativeAdRenderer(
                            MainActivity.this,
                            nativeAd,
                            mATNativeAdView,
                            R.layout.topon_view_native
                    );
                    mNativeAdRenderer.render();

                    // The container is cleared first, so repeated loads leave only the newest ad
                    // in it.
                    llAdContainer.removeAllViews();
                    if (mATNativeAdView.getParent() == null) {
                        llAdContainer.addView(mATNativeAdView, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    // The loaded callback found no ad ready, so it asks for another. Each empty
                    // result triggers one more request.
                    topOnNative.makeAdRequest();
                }
            }
        };

        topOnNative = new ATNative(this, "YOUR_TOPON_PLACEMENT_ID", listener);
        // Screen dimension extras from DisplayUtils are attached before the first request.
        topOnNative.setLocalExtra(DisplayUtils.getDimensionsMap(this));
        topOnNative.makeAdRequest();
    }

    /**
     * Binds the music service and registers the music-state receiver once the connection arrives.
     * It also registers the screen on/off receiver right away, and onDestroy undoes all three.
     */
    public final void bindMusicServiceAndReceivers() {
        musicServiceConnection = MusicManager.bind(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // A reconnection while already bound is ignored, so the receiver is never
                // registered twice.
                if (!serviceBound) {
                    musicStateReceiver = new MusicStateReceiver();
                    musicStateReceiver.setListener(musicListener);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.muiscdownloadv3.playstatechanged");
                    filter.addAction("com.muiscdownloadv3.shufflemodechanged");
                    filter.addAction("com.muiscdownloadv3.repeatmodechanged");
                    filter.addAction("com.muiscdownloadv3.metachanged");
                    filter.addAction("com.muiscdownloadv3.queuechanged");
                    filter.addAction("com.muiscdownloadv3.mediastorechanged");
                    filter.addAction("com.muiscdownloadv3.nointernet");
                    filter.addAction("com.muiscdownloadv3.streamviawifi");
                    // The filter includes "nointernet" and "streamviawifi", so the receiver gets
                    // them too.
                    registerReceiver(musicStateReceiver, filter);
                    serviceBound = true;
                    // Syncs the controller's play state once at connection, before any broadcast
                    // arrives, then reads queue position and duration from the service.
                    musicListener.onPlayStateChanged();
                    onMusicServiceConnected(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Unregistering only when serviceBound is set avoids an IllegalArgumentException
                // from unregistering a receiver that is not registered.
                try {
                    if (serviceBound) {
                        unregisterReceiver(musicStateReceiver);
                        serviceBound = false;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
        MusicManager.initialize();

        // Listens for screen on and off. The receiver is built with the delegate's preferences and
        // stored statically for onDestroy.
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenStateReceiver(activityDelegate.preferences);
        registerReceiver(screenStateReceiver, screenStateFilter);
    }

    /**
     * Handles only request code 666; the result code is ignored and the permission is read again
     * directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 666:
                // Waits 1000 ms on this thread's Looper before reading canDrawOverlays, then sets
                // the picture-in-picture flag from that value and logs which case happened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.canDrawOverlays(MainActivity.this)) {
                            activityDelegate.setPipEnabled(context, true);
                            Analytics.getInstance().logEvent2(context, "USER_ALLOW_DRAW_TOP", new Bundle());
                        } else {
                            Analytics.getInstance().logEvent2(context, "USER_NOT_ALLOW_DRAW_TOP", new Bundle());
                            activityDelegate.setPipEnabled(context, false);
                        }
                    }
                }, 1000);
                break;

        }
    }

    /**
     * Tears down in order: music binding and receiver, the inherited player connection and video
     * receiver, the player service, the picture-in-picture activity, and the screen receiver. A
     * failure stops the remaining steps and is recorded in Crashlytics.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            MusicManager.unbind(musicServiceConnection);
            if (serviceBound) {
                // Checking serviceBound first matters because onServiceDisconnected may already
                // have unregistered the receiver.
                unregisterReceiver(musicStateReceiver);
                serviceBound = false;
            }
            PlaybackServiceManager.unbind(playerConnection);
            if (isReceiverRegistered) {
                unregisterReceiver(videoReceiver);
                isReceiverRegistered = false;
            }
            PlaybackServiceManager.release();

            // Closes the picture-in-picture activity if one is open, so it does not outlive the
            // main screen.
            if (VideoPlayerPiP.instance != null)
                VideoPlayerPiP.instance.finishActivity();

            if (screenStateReceiver != null) {
                unregisterReceiver(screenStateReceiver);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every back press it handles; only a caught exception lets the key fall
     * through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // An expanded music panel is collapsed first. Next, a visible player leaves full
                // screen or, if not full screen, minimizes. Only then do the tabs decide.
                if (sliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                if (vpNoTop != null && vpNoTop.getVisibility() == View.VISIBLE) {
                    if (vpNoTop.isFullScreen()){
                        vpNoTop.exitFullScreen();
                    }else {
                        vpNoTop.getDraggableMain().minimize();
                    }
                    return true;
                }
                // Tab 0 matches no case and goes to default, which shows the exit sheet. On tab 1,
                // it returns to tab 0 only when myFileFragment.handleBackPress returns true.
                switch (nvMain.getCurrentItem()) {
                    default:
                        onBackPressedExit();
                        break;
                    case 2:
                        nvMain.setCurrentItem(0);
                        break;
                    case 1:
                        if (myFileFragment.handleBackPress()) {
                            nvMain.setCurrentItem(0);
                        }
                        break;
                }
                return true;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the overlay dialog if it is showing and pauses the embedded player; onResume
     * starts playback again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        vpNoTop.pausePlayback();
    }

    /**
     * For request 1111 it first runs the overlay check, then reacts only to the first denied
     * result. With every permission granted, nothing more happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permArr, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permArr, grantResults);
        switch (requestCode) {
            case 1111:
                checkOverlayPermission();
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_DENIED) {
                        // On API 33 and up, if rationale should be shown for audio or video, the
                        // Snackbar offers to ask again. Below 33 the same applies to
                        // WRITE_EXTERNAL_STORAGE. Each branch returns before the settings
                        // Snackbar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_AUDIO") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_VIDEO")) {
                                Snackbar.make(nvMain, getNoticeText(), Snackbar.LENGTH_LONG)
                                        .setAction(R.string.ok, (v) -> onStorageDeniedAction(v))
                                        .setActionTextColor(ThemePrefs.getAccentColor(this)).show();
                                return;
                            }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Snackbar.make(nvMain, getNoticeText(), Snackbar.LENGTH_LONG)
                                    .setAction(R.string.ok, (v) -> onMediaDeniedAction(v))
                                    .setActionTextColor(ThemePrefs.getAccentColor(this)).show();
                            return;
                        }
                        // No rationale means the system will not show the request again, for
                        // example after "don't ask again", so the Snackbar sends the user to the
                        // app's settings page.
                        Snackbar.make(nvMain, getNoticeText(), Snackbar.LENGTH_LONG)
                                .setAction(R.string.settings, (v) -> openAppSettings(v))
                                .setActionTextColor(ThemePrefs.getAccentColor(this)).show();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Snackbar action for API 33 and up; it repeats the storage permission request the same way
     * onMediaDeniedAction does.
     */
    private void onStorageDeniedAction(View v) {
        AppUtils.requestStoragePermissions(this);
    }

    /**
     * Refreshes the picture-in-picture flag, music state and tab selection, then restarts the
     * player. Failures in the first two steps are recorded separately, so one failing does not
     * skip the other.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The flag is written only on API 26 and up; on older versions it is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isPipAllowed()){
                    activityDelegate.setPipEnabled(context, true);
                }else {
                    activityDelegate.setPipEnabled(context, false);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        try {
            // Points the static receiver back at this instance's listener, since the receiver can
            // outlive the activity that set it.
            if (MainActivity.musicStateReceiver != null) {
                MainActivity.musicStateReceiver.setListener(musicListener);
            }

            // A queue position of 0 or more means music is loaded. The duration is divided by 1000
            // before use, so 215000 becomes 215.
            if (MusicManager.getQueuePosition() >= 0) {
                updateSlidingPanel(MusicManager.getQueuePosition(), MusicManager.getDuration() / 1000);
                musicController.updatePlayState();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Switches to the file tab once when another screen asked for it. The flag is reset to -1
        // before switching, so the next resume does not switch again.
        if (AppFlags.selectedPosition == 1) {
            AppFlags.selectedPosition = -1; // reset
            nvMain.setCurrentItem(1);
        }
        vpNoTop.startPlayback();
    }

    /**
     * Always creates a new HomeFragment and swaps it into the frame, discarding the previous one.
     */
    public final void showHomeFragment() {
        homeFragment = new HomeFragment();
        replaceFragment(getSupportFragmentManager(), R.id.frFragment, homeFragment);
    }


    /**
     * Creates the high-importance notification channel on API 26 and up; below that, channels do
     * not exist and nothing happens.
     */
    public final void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("CHANNEL_ID", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("channel_description");
            mChannel.setLightColor(Color.parseColor("#55FFA800"));
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Takes the service from the binder and shows the panel for the current track. The cast
     * assumes the binder is a MusicService.MusicBinder; anything else throws and is recorded.
     */
    public final void onMusicServiceConnected(IBinder service) {
        try {
            musicService = ((MusicService.MusicBinder) service).getService();

            int position = musicService.getQueuePosition();
            int duration = (musicService.getDuration() / 1000);
            // The duration is divided by 1000, so a value under 1000 becomes 0 and the panel is
            // not shown; 215000 becomes 215 and it is.
            if (duration > 0)
                updateSlidingPanel(position, duration);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Shows the music panel at a fixed collapsed height and loads the track into the controller,
     * then rewires the slide listener and the controller listener. It is safe to call repeatedly,
     * because the old slide listener is removed first.
     */
    public void updateSlidingPanel(int currentPosition, int duration) {
        // 60 dp converted to pixels with the screen density; at density 2.0 this gives 120 px.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        sliding.setPanelHeight(pixel);
        musicController.setSlidingView(currentPosition, duration);
        // Each call replaces the previous slide listener with a new one; it maps each panel state
        // to one controller action.
        if (panelSlideListener != null) {
            sliding.removePanelSlideListener(panelSlideListener);
        }
        sliding.addPanelSlideListener(panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                switch (newState){
                    case COLLAPSED:
                        musicController.showControls();
                        break;
                    case DRAGGING:
                        musicController.hideControls();
                        break;
                    case EXPANDED:
                        musicController.onPlayStarted();
                        break;
                    default:
                        break;
                }
            }
        });
        // Each call also gives the controller a new MusicControllerListener for this activity.
        musicController.setListener(new MusicControllerListener(this));
    }


    // region Player.Listener
    @Override
    public void onEvents(Player player, Player.Events events) {
        // This override and every one after it only call the Player.Listener default method, so
        // player events change nothing in this activity.
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPlaylistMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onTrackSelectionParametersChanged(@NonNull TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        // The seek increment callbacks also only forward their millisecond values and store
        // nothing.
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    // ExoPlayer 2.19 has no Player.Listener.onSeekProcessed, so nothing calls this.
    public void onSeekProcessed() {
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAudioAttributesChanged(@NonNull AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onDeviceInfoChanged(@NonNull DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        // Video size and surface size changes are not used to resize any view here.
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onCues(@NonNull List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        // The last forwarding override; timed metadata from the stream is ignored too.
        Player.Listener.super.onMetadata(metadata);
    }
    // endregion
}
