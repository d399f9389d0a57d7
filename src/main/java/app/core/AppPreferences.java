/*
 * Wraps one private SharedPreferences file in typed getters and setters for the app's settings,
 * counters and its lists of hidden videos and audios. Every instance opens the same named file, so
 * values written through one instance are seen by all others. Each setter opens an editor and
 * calls apply, which updates the in-memory values at once and writes to disk in the background.
 * The hidden lists are stored as Gson JSON strings, and the add and remove methods read the whole
 * list, change it and write all of it back.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import analytics.Analytics;
import analytics.AppUtils;

public class AppPreferences {
    /**
     * These strings are the names values are stored under; renaming one leaves any value saved
     * under the old string unread.
     */
    public final String keyAutoPlay = "KEY_001";
    public final SharedPreferences preferences;
    public final String keyFirstRun = "KEY_005";
    public final String keyFeatureOption = "KEY_007";
    public final String keyThemeOption = "KEY_006";
    public final String keyDownloadPath = "KEY_DOWNLOAD_PATH";
    public final String keyBackgroundDownload = "KEY_002";
    public final String keyLanguage = "KEY_LANGUAGE";
    public final String keyDownloadCount = "KEY_0023";
    public final String keyPasswordVault = "KEY_PASSWORD_VAULT";
    public final String keySecurityEmail = "KEY_SECURITY_EMAIL";
    public final String keyClipboardLink = "KEY_CLIPBOARD_LINK_IDENTIFICATION";
    public final String keyClipboardLinkAllow = "KEY_CLIPBOARD_LINK_ALLOW_IDENTIFICATION";
    public final String hiddenVideoKey = "HiddenVideo";
    public final String hiddenAudioKey = "HiddenAudio";
    public final String keyAllowMusicLockScreen = "KEY_ALLOW_PLAY_MUSIC_LOCK_SCREEN";
    public final String keyNightMode = "KEY_NIGHT_MODE";
    public final String keySaveEmail = "KEY_SAVE_EMAIL";
    public final String keyToolNotification = "KEY_SETTING_TOOL_NOTIFICATION";
    public final String keyNewVersion = "KEY_NEW_VERSION";
    public final String keySortType = "KEY_SORT_TYPE";

    public AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app, and every caller asking for this same name gets
        // the same shared store.
        preferences = context.getSharedPreferences("SNAP_TUBE", Context.MODE_PRIVATE);
    }

    public int getDownloadCount() {
        // Returns 0 until a count has been stored.
        return preferences.getInt(keyDownloadCount, 0);
    }

    public void setDownloadCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(keyDownloadCount, value);
        editor.apply();
    }
    public void setNewVersion(String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyNewVersion, value);
        editor.apply();
    }
    public boolean isPlayMusicOnLockScreen() {
        // Defaults to true while the user has never changed the setting.
        return preferences.getBoolean(keyAllowMusicLockScreen, true);
    }

    public void setPlayMusicOnLockScreen(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(keyAllowMusicLockScreen, value);
        editor.apply();
    }

    // Falls back to the default path when no SD card is available
    public String getDownloadPath(Context context) {
        // Serves both as the getString default for an unset key and as the override below.
        String defaultDownloadPath = "/storage/emulated/0/Download/DownloadVideos";
        String downloadPath = preferences.getString(keyDownloadPath, defaultDownloadPath);
        if (!AppUtils.hasSdCard(context)) {
            downloadPath = defaultDownloadPath;
        }
        return downloadPath;
    }

    public boolean isBackgroundDownloadEnabled() {
        boolean result = false;
        // An unset key defaults to true on Android 8.0 (API 26) and later and to false on older
        // versions; a stored value wins on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = preferences.getBoolean(keyBackgroundDownload, true);
        } else {
            result = preferences.getBoolean(keyBackgroundDownload, false);
        }
        return result;
    }

    public void setPipEnabled(Context context, boolean isBackgroundDownload) {
        // Logs the new state before storing it; the flag is written under keyBackgroundDownload,
        // so it is what isBackgroundDownloadEnabled returns.
        Analytics.getInstance().logPipState(context, isBackgroundDownload);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(keyBackgroundDownload, isBackgroundDownload);
        editor.apply();
    }

    public void setPendingLink(String link) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyClipboardLink, link);
        editor.apply();
    }

    public String getLanguage2() {
        // With nothing stored, falls back to the device's current language code, such as "en".
        return preferences.getString(keyLanguage, Locale.getDefault().getLanguage());
    }

    public int getNightMode() {
        // Unset means MODE_NIGHT_NO, so the first toggleNightMode call stores MODE_NIGHT_YES.
        return preferences.getInt(keyNightMode, AppCompatDelegate.MODE_NIGHT_NO);
    }

    public String getPassword() {
        return preferences.getString(keyPasswordVault, "");
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyPasswordVault, password);
        editor.apply();
    }

    public String getSecurityEmail() {
        return preferences.getString(keySecurityEmail, "");
    }

    public void setSecurityEmail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keySecurityEmail, email);
        editor.apply();
    }

    public void setDownloadPath(String downloadPath) {
        // An empty path is ignored, keeping the stored path or the default; a null path throws
        // NullPointerException from equals.
        if (!downloadPath.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(keyDownloadPath, downloadPath);
            editor.apply();
        }
    }

    // The My files sort, shared by the video and audio tabs: 0 date, 1 name ascending, 2 name
    // descending (the menu_sort item order).
    public int getSortType() {
        return preferences.getInt(keySortType, 0);
    }

    public void setSortType(int sortType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(keySortType, sortType);
        editor.apply();
    }

    public boolean isAutoPlayNextEnabled() {
        return preferences.getBoolean(keyAutoPlay, true);
    }

    public void addHiddenAudio(AudioEntity item) {
        ArrayList<AudioEntity> list = getHiddenAudios();
        // Duplicates are judged by AudioEntity.equals, and the list is saved again even when
        // nothing was added.
        if (!list.contains(item))
            list.add(item);
        saveHiddenAudios(list);
    }

    public final void removeHiddenAudio(int position) {
        ArrayList<AudioEntity> list = getHiddenAudios();
        // position indexes the stored list order; an out-of-range value throws
        // IndexOutOfBoundsException before anything is saved.
        list.remove(position);
        saveHiddenAudios(list);
    }

    public void removeHiddenItem(int position, boolean isVideo){
        // position must index the list chosen by isVideo, since the two lists are stored and
        // ordered separately.
        if (isVideo){
            removeHiddenVideo(position);
        }else {
            removeHiddenAudio(position);
        }
    }

    public final void removeHiddenVideo(int position) {
        ArrayList<VideoEntity> list = getHiddenVideos();
        list.remove(position);
        saveHiddenVideos(list);
    }

    public void addHiddenVideo(VideoEntity item) {
        ArrayList<VideoEntity> list = getHiddenVideos();
        if (!list.contains(item))
            list.add(item);
        saveHiddenVideos(list);
    }

    public ArrayList<AudioEntity> getHiddenAudios() {
        Gson gson = new Gson();
        String json = preferences.getString(hiddenAudioKey, "");

        // No stored JSON yields a fresh empty list, so callers can add to the result directly.
        if (json.length() == 0){
            return new ArrayList<>();
        }
        Type type = new TypeToken<ArrayList<AudioEntity>>(){}.getType();
        // The TypeToken carries the generic element type so Gson builds AudioEntity objects rather
        // than generic maps.
        return gson.fromJson(json,type);
    }

    public ArrayList<VideoEntity> getHiddenVideos() {
        // Same empty-string and Gson handling as getHiddenAudios, with VideoEntity elements.
        Gson gson = new Gson();
        String json = preferences.getString(hiddenVideoKey, "");
        if (json.length() == 0){
            return new ArrayList<>();
        }
        Type type = new TypeToken<ArrayList<VideoEntity>>(){}.getType();
        return gson.fromJson(json,type);
    }

    public final void saveHiddenAudios(ArrayList<AudioEntity> list){
        SharedPreferences.Editor editor = preferences.edit();

        // The removal is applied first; the later put and apply on the same editor leave the key
        // holding the new JSON.
        editor.remove(hiddenAudioKey);
        editor.apply();

        Gson gson = new Gson();
        String json = gson.toJson(list);

        editor.putString(hiddenAudioKey, json);
        editor.apply();
    }

    public final void saveHiddenVideos(ArrayList<VideoEntity> list){
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(hiddenVideoKey);
        editor.apply();

        Gson gson = new Gson();
        String json = gson.toJson(list);

        editor.putString(hiddenVideoKey, json);
        editor.apply();

    }

    // Swaps between MODE_NIGHT_NO (1) and MODE_NIGHT_YES (2)
    public void toggleNightMode() {
        // With 1 stored this writes 2, and with 2 it writes 1; the arithmetic expects the stored
        // value to be one of those two.
        int nightMode = (3 - getNightMode());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(keyNightMode, nightMode);
        editor.apply();
    }
}
