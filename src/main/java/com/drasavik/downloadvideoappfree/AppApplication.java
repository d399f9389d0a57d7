/*
 * Serves as the process-wide entry point. onCreate applies the stored night mode, registers this
 * object for activity and process lifecycle callbacks, starts the ad, push, Firebase and
 * remote-config SDKs, and sets a network callback that reruns Startup when a network appears later
 * than seven seconds after launch. The activity callbacks track the current foreground activity
 * and a static count of started activities. When the whole app comes back to the foreground,
 * onStart asks the app-open ad manager to show an ad over that activity unless it is the splash
 * screen. instance and audioManager are static and are only set near the end of onCreate, so
 * getInstance returns null before that point.
 */
package com.drasavik.downloadvideoappfree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;

import analytics.Analytics;
import analytics.AppUtils;
import analytics.CipherUtil;

import ads.AdUnitIds;
import ads.AppOpenAdManager;

import app.core.AppPreferences;
import app.core.SessionCache;
import app.source.ResultListener;
import app.source.Startup;

import config.RemoteConfigManager;

import settings.SettingsHolder;

import setup.AppSetup;

public class AppApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Built first in onCreate, before super.onCreate, so its stored night mode is in place before
     * any activity inflates.
     */
    public AppPreferences appInitializer;
    /**
     * Wall-clock milliseconds at onCreate entry; the network callback compares against this to
     * ignore early onAvailable events.
     */
    public long startTime;

    /**
     * Changed only through incrementStartedActivities and decrementStartedActivities, and kept
     * apart from the static startedActivityCount that the lifecycle callbacks update.
     */
    public int startedActivities = 0 ;

    /**
     * Created in onCreate; onStart and onActivityStarted both dereference it.
     */
    public AppOpenAdManager adHelper = null;
    public boolean inBackground;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it counts started
     * activities, for example 0 once every activity has stopped.
     */
    public static int startedActivityCount;
    /**
     * Activity that an app-open ad is shown over; updated on every resume, and on start only while
     * no ad is showing.
     */
    public Activity currentActivity = null ;

    public static AppApplication instance ;
    public static AudioManager audioManager ;

    public int videoWidth = 0 ;
    public int videoHeight = 0 ;

    /**
     * Taken from the activity that stopped most recently; true when that activity stopped for a
     * configuration change such as a rotation.
     */
    public boolean changingConfigurations = false ;

    public static AppApplication getInstance(){
        return instance;
    }

    @Override
    public synchronized void onCreate() {
        startTime = System.currentTimeMillis();
        appInitializer = new AppPreferences(this);
        // Setting the default mode before super.onCreate and before any activity exists lets every
        // activity start in the stored mode.
        AppCompatDelegate.setDefaultNightMode(appInitializer.getNightMode());
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        // An empty NetworkRequest matches any network, and onAvailable fires for each network that
        // becomes available, so Startup can run more than once per process.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Ignore network callbacks during the first seconds after app start
                if (System.currentTimeMillis() - startTime < 7000 ) {
                    // With start time t, a network reported at t+3000 returns here, while one at
                    // t+9000 goes on to rerun Startup.
                    return;
                }
                // The search source comes from a decrypted constant and is set before
                // Startup.init, as SplashActivity also does.
                Startup.setSearchSource(CipherUtil.decryptString("gJ7zZ6szm0/seL48aL4Edc1YbFspx/y6bWaPH4cm6oowHB8c98l/XljIjR8hJdyoYS6OHlAJc3s="));
                // On success AppUtils initializes the SDK; failures are passed to reportError and
                // logged as exceptions.
                Startup.init(AppApplication.this, new ResultListener() {
                    @Override
                    public void onFinished() {
                        AppUtils.initSdk(AppApplication.this);
                    }
                }, e -> reportError(e));
                // Startup is marked ready as soon as init is called, without waiting for
                // onFinished.
                SettingsHolder.getInstance(AppApplication.this).setStartupReady(true);
            }

            public static void reportError(Exception e) {
                Analytics.getInstance().logException(e);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }
        });

        // The completion listener is empty, so the initialization status is not used here.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        // Observing the process lifecycle makes onStart fire when the app as a whole returns to
        // the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adHelper = new AppOpenAdManager();

        // Logs verbosely to logcat and shows no visual alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        FirebaseApp.initializeApp(this);
        RemoteConfigManager.getInstance().init();


        // From Android P on, WebViews in processes other than the main one need their own data
        // directory; the process name is the suffix, so the main process keeps the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = this.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Ad unit keys are built before the AnyThink SDK starts and before any ad is requested.
        AdUnitIds.createAdKeys();

        AdUnitIds.createAdKeys();
        // The second argument is the app id and the third is a key decrypted at runtime.
        ATSDK.init(AppApplication.this, "YOUR_TOPON_APP_ID", CipherUtil.decryptString("IOMmkOT7oDe1cSZI7BXN463luz9ndiBD6J0KDR7UMtjTSaF+iwiSXw=="));
        instance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // AppSetup and SessionCache start last, after instance and audioManager are already set.
        AppSetup.init(this);
        SessionCache.init(this);
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Width and height of the current video, both 0 until a setter is called.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Must be paired with decrementStartedActivities, because the background flag depends on the
     * two calls balancing.
     */
    public void incrementStartedActivities(){
        startedActivities++;
    }
    public void decrementStartedActivities(){
        // When the count drops back to 0 the app counts as backgrounded and playback skips to the
        // next item; for example, after two increments, the second decrement does this.
        startedActivities--;
        if (startedActivities == 0){
            inBackground = true;
            PlaybackServiceManager.skipToNext();
        }
    }
    public boolean isInBackground(){
        return inBackground;
    }
    public void setInBackground(boolean background){
        // Only a change from background to foreground clears the playlist; setting the same value
        // again just assigns it.
        if (inBackground && !background){
            inBackground = background;
            PlaybackServiceManager.clearPlaylist();
        }
        inBackground = background;
    }

    /**
     * NEW_TASK lets a non-activity context start the activity, and CLEAR_TOP removes activities
     * above an existing MainActivity instead of stacking a new one.
     */
    public static void startMainActivity(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }


    /**
     * Apart from onStart, the process lifecycle hooks below only call the default empty
     * implementations.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // The splash screen runs its own interstitial flow, so no app-open ad is shown over it.
        if (!(currentActivity instanceof SplashActivity)){
            adHelper.showAd(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        ++startedActivityCount;
        // While an ad is on screen, the ad's own activity is not recorded, so currentActivity
        // keeps pointing at the app screen.
        if (!adHelper.isShowingAd){
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Recorded before the count drops, so code that reads it later knows whether the last stop
        // came from a configuration change.
        changingConfigurations = activity.isChangingConfigurations();
        --startedActivityCount;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
