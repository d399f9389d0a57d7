package com.drasavik.downloadvideoappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drasavik.downloadvideoappfree.core.search.SearchResultActivity;
import com.drasavik.downloadvideoappfree.core.setting.SettingActivity;
import com.drasavik.downloadvideoappfree.firebase.MyFirebaseService;
import com.elbedex.browser.activity.BrowserActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.AdCooldown;
import app.codec.DesCipher;
import ads.RemoteConfigLoader;
import app.source.Startup;

/** The start, home, config, ads and push jobs, each from AppStart.launch() and the stand-in server's folder. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static void put(String name, String text) throws Exception {
        Files.write(new File(AppStart.media, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void removeFiles() {
        new File(AppStart.media, "config.json").delete();
        new File(AppStart.media, "blacklist.json").delete();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Job 1: the start loads the config /1 and the blacklist /3 from the server; a new list replaces the one in use. */
    @Test
    public void startLoadsConfigAndBlacklist() throws Exception {
        put("config.json", "{\"usingY\":\"1\",\"v_blacklist\":\"7\"}");
        put("blacklist.json", "{\"Y\":[{\"i\":\"v9\",\"n\":\"\",\"u\":\"\"}]}");
        MainActivity main = AppStart.launch();
        assertEquals("yt", Startup.getSearchEngine(main));
        Startup.matchesFilter(main, "v1", "", "", "", "");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        for (int i = 0; i < 100 && !prefs.getString("listVD_v", "").equals("7"); i++) Thread.sleep(100);
        assertEquals("7", prefs.getString("listVD_v", ""));
        assertTrue(Startup.matchesFilter(main, "v9", "", "", "", ""));
    }

    /** Job 1's error path: a config that answers after the splash's 12 s timeout does not open the main screen again. */
    @Test
    public void lateConfigOpensMainOnce() throws Exception {
        byte[] noSplashAd = DesCipher.encrypt(new JSONObject().put(RemoteConfigLoader.keyFlag2, false).toString()).getBytes();
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/1", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, noSplashAd.length);
            exchange.getResponseBody().write(noSplashAd);
            exchange.close();
        });
        late.start();
        try {
            System.setProperty("app.searchSource", "http://127.0.0.1:" + late.getAddress().getPort());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
            assertNotNull(shadowOf(splash).getNextStartedActivity());
            answer.countDown();
            for (int i = 0; i < 200 && splash.splashConfig == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(splash.splashConfig.isSplashAdEnabled());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            late.stop(0);
        }
    }

    /** Job 1's branch: a splash recreated (e.g. turned) while startup waits still opens the main screen and goes. */
    @Test
    public void recreatedSplashOpensMain() throws Exception {
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        silent.start();
        try {
            System.setProperty("app.searchSource", "http://127.0.0.1:" + silent.getAddress().getPort());
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate();
            ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
            assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
            assertTrue(splash.get().isFinishing());
        } finally {
            silent.stop(0);
        }
    }

    /** Job 3: Back on the main screen opens the exit sheet with its native ad; cancel stays, exit goes home. */
    @Test
    public void backShowsExitSheet() {
        MainActivity main = AppStart.launch();
        shadowOf(main).clearNextStartedActivities();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.adCardView).isShown());
        sheet.cancel();
        idle();
        assertFalse(sheet.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sheet.findViewById(R.id.btnCancel).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(sheet.isShowing());
    }

    /** Job 3: the exit sheet shown again within the home banner's show delay keeps the banner hidden. */
    @Test
    public void exitSheetAgainKeepsBannerHidden() {
        MainActivity main = AppStart.launch();
        View banner = main.homeFragment.getView().findViewById(R.id.adView);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.cancel();
        ShadowLooper.idleMainLooper();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Job 4: the config's update dialog; update opens the config's URL as it is, percent escapes included, and force update closes the app. */
    @Test
    public void updateDialogFromConfig() throws Exception {
        String url = "https://example.org/new%20version";
        put("config.json", new JSONObject().put(RemoteConfigLoader.keyText10, "1").put(RemoteConfigLoader.keyText9, "1")
                .put(RemoteConfigLoader.keyText16, url).put(RemoteConfigLoader.keyText13, "Update").toString());
        MainActivity main = AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView update = dialog.findViewById(R.id.img);
        assertEquals("Update", update.getText().toString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        update.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    /** Job 5: a denied media permission offers to ask again, or the app's settings; the overlay result is stored. */
    @Test
    public void permissionResults() {
        MainActivity main = AppStart.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        for (String permission : request.requestedPermissions) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.onRequestPermissionsResult(1111, request.requestedPermissions, denied);
        idle();
        TextView action = main.findViewById(R.id.snackbar_action);
        assertEquals(main.getString(R.string.ok), action.getText().toString());
        action.performClick();
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());

        for (String permission : request.requestedPermissions) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        main.onRequestPermissionsResult(1111, request.requestedPermissions, denied);
        idle();
        action = main.findViewById(R.id.snackbar_action);
        assertEquals(main.getString(R.string.settings), action.getText().toString());
        action.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // The overlay permission screen's result is read back and stored (the PiP / background setting).
        main.showOverlayPermissionDialog();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent overlay = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(main).receiveResult(overlay, 0, null);
        idle();
        assertFalse(main.activityDelegate.isBackgroundDownloadEnabled());
    }

    /** Job 6: the home buttons: search bar, browser, share, privacy policy, settings (rate asks Play's review service, which is not here). */
    @Test
    public void homeButtons() {
        MainActivity main = AppStart.launch();
        ShadowActivity shadow = shadowOf(main);
        int[] buttons = {R.id.rl_search, R.id.rl_search_web, R.id.ll_share, R.id.ll_privacy_policy, R.id.ll_setting};
        Intent[] started = new Intent[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            started[i] = shadow.getNextStartedActivity();
        }
        assertEquals(SearchResultActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(BrowserActivity.class.getName(), started[1].getComponent().getClassName());
        Intent shared = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.drasavik.downloadvideoappfree", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PrivacyPolicyActivity.class.getName(), started[3].getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), started[4].getComponent().getClassName());
    }

    /** Job 7: the app-open ad shows on a return to the foreground (not over the splash); the interstitial waits for its cooldown. */
    @Test
    public void appOpenAdAndInterstitialCooldown() {
        MainActivity main = AppStart.launch();
        AppApplication app = (AppApplication) main.getApplication();
        assertNull(app.adHelper.appOpenAd);
        ActivityController<MainActivity> screen = AppStart.mainScreen;
        screen.pause().stop();
        idle();
        screen.restart().resume();
        idle();
        AppOpenAd loaded = app.adHelper.appOpenAd;
        assertNotNull(loaded);
        screen.pause().stop();
        idle();
        screen.restart().resume();
        idle();
        assertNotSame(loaded, app.adHelper.appOpenAd);

        // The splash ad started the cooldown: search opens without an ad; once it is over, an ad shows first.
        long splashAd = AdCooldown.lastShownTime;
        main.findViewById(R.id.rl_search).performClick();
        idle();
        assertEquals(SearchResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(splashAd, AdCooldown.lastShownTime);
        AdCooldown.lastShownTime -= 31_000;
        main.findViewById(R.id.rl_search).performClick();
        idle();
        assertEquals(SearchResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AdCooldown.lastShownTime > splashAd - 31_000);
    }

    /** Job 8: a push with a notification payload becomes a notification that opens MainActivity. */
    @Test
    public void pushBecomesNotification() {
        MyFirebaseService service = Robolectric.buildService(MyFirebaseService.class).create().get();
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "New videos today");
        service.onMessageReceived(new RemoteMessage(push));
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New videos today", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
