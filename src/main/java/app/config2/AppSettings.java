/*
 * Stores app-wide settings in a private SharedPreferences file: ad blocking, Wi-Fi-only downloads,
 * the download folder and four download-action flags. Getters read with fixed defaults, and
 * setters go through saveBoolean and saveString, which write with apply. getDownloadLocation
 * creates the default folder under the root directory on every call. If the stored path no longer
 * exists, it returns that default folder and saves it in place of the stored path.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import analytics.AppUtils;

public class AppSettings {
    private static final String PATTERN_NAME_SETTINGS = "settings";
    private static final String KEY_DOWNLOAD_ONLY_WIFI = "DOWNLOAD_ONLY_WIFI";
    private static final String DOWNLOAD_LOCATION = "downloadLocation";
    private static final String ADBLOCK_SETTING = "AdBlock";
    private static final String KEY_DOWNLOAD_ACTION_MUSIC = "KEY_ACTION_DOWNLOADED_AUDIO";
    private static final String KEY_DOWNLOAD_ACTION = "KEY_ACTION_DOWNLOADED";
    private static final String KEY_DOWNLOAD_ACTION_LOCAL = "KEY_ACTION_DOWNLOADED_LOCAL";
    private static final String KEY_DOWNLOAD_ACTION_LOCAL_MUSIC = "KEY_ACTION_DOWNLOADED_LOCAL_AUDIO";

    @NonNull
    public final SharedPreferences prefs;

    public AppSettings(@NonNull Context context) {
        this.prefs = context.getSharedPreferences(PATTERN_NAME_SETTINGS, Context.MODE_PRIVATE);
    }

    public boolean isAdBlockEnabled() {
        // Defaults to true, so ad blocking is on until false is stored under this key.
        return this.prefs.getBoolean(ADBLOCK_SETTING, true);
    }

    @NonNull
    public String getDownloadLocation() {
        // The default folder is built and created on each call, even when a different stored
        // location ends up being returned.
        String defaultDownloadFolder = AppUtils.getRootDirectory() + "/DownloadVideos";
        File defaultDir = new File(defaultDownloadFolder);
        if (!defaultDir.exists()) {
            defaultDir.mkdirs();
        }
        // With nothing stored, getString returns the default folder itself, which the check below
        // then finds existing.
        String location = this.prefs.getString(DOWNLOAD_LOCATION, defaultDownloadFolder);
        File dir = new File(location);
        // A stored directory that no longer exists is replaced by the default and written back, so
        // later calls skip this branch. Example: stored "/x/y" is missing, so root +
        // "/DownloadVideos" is saved and returned.
        if (!dir.exists()) {
            setDownloadLocation(defaultDownloadFolder);
            return defaultDownloadFolder;
        }
        return location;
    }

    public boolean isDownloadOnlyWifi() {
        // Defaults to false, so downloads run on any network until true is stored.
        return this.prefs.getBoolean(KEY_DOWNLOAD_ONLY_WIFI, false);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public final void saveBoolean(@NonNull String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Passing null removes the key, so the matching getter falls back to its default.
     */
    public final void saveString(@NonNull String key, @Nullable String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public void setActionDownloaded(boolean value) {
        // Each of the four action setters stores one flag under its own key, and no getter in this
        // class reads them.
        saveBoolean(KEY_DOWNLOAD_ACTION, value);
    }

    public void setActionDownloadedAudio(boolean value) {
        saveBoolean(KEY_DOWNLOAD_ACTION_MUSIC, value);
    }

    public void setActionDownloadedLocal(boolean value) {
        saveBoolean(KEY_DOWNLOAD_ACTION_LOCAL, value);
    }

    public void setActionDownloadedLocalAudio(boolean value) {
        saveBoolean(KEY_DOWNLOAD_ACTION_LOCAL_MUSIC, value);
    }

    public void setDownloadLocation(@NonNull String location) {
        saveString(DOWNLOAD_LOCATION, location);
    }
}
