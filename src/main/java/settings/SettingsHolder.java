package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.core.AppPreferences;

/**
 * The app's start state (startup ready, through splash, active) and the music player's settings,
 * kept in the default SharedPreferences. One instance per process.
 */
public class SettingsHolder {
    public static SettingsHolder instance;
    public final Context context;
    public final SharedPreferences preferences;

    private SettingsHolder(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static synchronized SettingsHolder getInstance(Context context) {
        if (instance == null) instance = new SettingsHolder(context);
        return instance;
    }

    public void setStartupReady(boolean value) {
        preferences.edit().putBoolean("startup_ready", value).apply();
    }

    public void setThroughSplash(boolean value) {
        preferences.edit().putBoolean("through_splash", value).apply();
    }

    public boolean isThroughSplash() {
        return preferences.getBoolean("through_splash", false);
    }

    public void setActive(boolean value) {
        preferences.edit().putBoolean("active", value).apply();
    }

    public boolean isNotificationColorEnabled() {
        return preferences.getBoolean("colored_notification", true);
    }

    public boolean isStopAfterCurrent() {
        return preferences.getBoolean("stop_after_current", false);
    }

    public boolean isGaplessPlayback() {
        return preferences.getBoolean("gapless_playback", false);
    }

    // The picture-in-picture switch of the settings screen (AppPreferences.setPipEnabled).
    public boolean isPipEnabled() {
        return new AppPreferences(context).isBackgroundDownloadEnabled();
    }
}
