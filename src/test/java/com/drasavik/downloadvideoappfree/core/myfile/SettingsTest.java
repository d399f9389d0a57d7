package com.drasavik.downloadvideoappfree.core.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.PrivacyPolicyActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.AppStart;
import com.drasavik.downloadvideoappfree.DownloadsTest;
import com.drasavik.downloadvideoappfree.core.setting.SelectDownloadActivity;
import com.drasavik.downloadvideoappfree.core.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import app.core.AppPreferences;

/** Settings (job 37): night mode, PiP, sw7, share, privacy, the download path; SelectDownloadActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MyFilesScreens {

    /** A new process starts with AppCompat's night mode unset and no screens: the next test's Application recreates none of these. */
    @After
    public void newProcessNightMode() throws Exception {
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** Job 37: from home's settings button: the download path is shown, PiP follows the system setting, sw7, share and privacy open, and night mode is applied to the restarted main screen. */
    @Test
    public void settingsScreen() {
        main = AppStart.launch();
        tap(main.findViewById(R.id.ll_setting));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                nextStarted(SettingActivity.class.getName())).setup();
        SettingActivity settings = controller.get();
        AppPreferences prefs = new AppPreferences(settings);
        assertEquals(prefs.getDownloadPath(settings), ((TextView) settings.findViewById(R.id.tv_download_path)).getText().toString());

        tap(settings.findViewById(R.id.rl_sw_pip));
        assertEquals(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, nextStarted(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS).getAction());
        shadowOf((AppOpsManager) settings.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), settings.getPackageName(), AppOpsManager.MODE_IGNORED);
        controller.pause().resume();
        assertFalse(prefs.isBackgroundDownloadEnabled());

        tap(settings.findViewById(R.id.rl_sw_7));
        assertFalse(prefs.isPlayMusicOnLockScreen());
        assertFalse(MainActivity.screenStateReceiver.enabled);

        tap(settings.findViewById(R.id.tv_share));
        Intent share = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + settings.getPackageName()));
        tap(settings.findViewById(R.id.tv_privacy));
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(PrivacyPolicyActivity.class.getName()).getComponent().getClassName());

        tap(settings.findViewById(R.id.rl_sw_nightmode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class.getName())).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        TypedValue light = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    /** Job 37: SelectDownloadActivity shows the phone's space; its folder browser lists the visible folders, goes in and up, and stores the chosen one. */
    @Test
    public void selectDownloadFolder() {
        File root = new File("/storage/emulated/0/Download/DownloadVideos"); // the code's default download folder
        boolean made = !new File("/storage").exists();
        new File(root, "Movies").mkdirs();
        new File(root, "Music").mkdirs();
        new File(root, ".thumbs").mkdirs();
        try {
            main = AppStart.launch();
            SelectDownloadActivity select = Robolectric.buildActivity(SelectDownloadActivity.class).setup().get();
            assertTrue(((TextView) select.findViewById(R.id.txt_info_phone)).getText().toString().contains(" / "));
            tap(select.findViewById(R.id.setting_button));
            android.view.View page = select.findViewById(R.id.fl_setting);
            assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.rv_folders)).getAdapter().getItemCount());
            tap(row(page, R.id.rv_folders, 1)); // Music
            assertEquals(root + "/Music", ((TextView) page.findViewById(R.id.tv_download_path)).getText().toString());
            tap(page.findViewById(R.id.btn_up));
            tap(row(page, R.id.rv_folders, 0)); // Movies
            tap(page.findViewById(R.id.btn_choose));
            click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
            assertEquals(root + "/Movies", new AppPreferences(select).preferences.getString("KEY_DOWNLOAD_PATH", ""));
            assertTrue(select.isFinishing());
        } finally {
            for (String name : new String[]{"Movies", "Music", ".thumbs"}) new File(root, name).delete();
            if (made) {
                root.delete();
                LocalMedia.cleanVault();
            }
        }
    }

    /** Job 37: with the stored download path outside /storage/emulated/0 (the host has an SD card), pressing Up to the top neither crashes nor shows an empty path. */
    @Test
    @Config(shadows = DownloadsTest.ShadowSdCard.class)
    public void downloadFolderUpOutsidePhoneStorage() throws Exception {
        Field sdCard = DownloadsTest.class.getDeclaredField("sdCard");
        sdCard.setAccessible(true);
        sdCard.set(null, temp.newFolder("sdcard"));
        File stored = temp.newFolder("downloads");
        main = AppStart.launch();
        new AppPreferences(main).setDownloadPath(stored.getPath());
        SelectDownloadActivity select = Robolectric.buildActivity(SelectDownloadActivity.class).setup().get();
        tap(select.findViewById(R.id.setting_button));
        TextView path = select.findViewById(R.id.fl_setting).findViewById(R.id.tv_download_path);
        assertEquals(stored.getPath(), path.getText().toString());
        for (String ignored : stored.getPath().split("/")) {
            tap(select.findViewById(R.id.btn_up));
            assertFalse(path.getText().toString().isEmpty());
        }
    }
}
