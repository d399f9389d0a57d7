/*
 * Wraps the "FilmPreference" shared preferences file as a lazily created shared instance for
 * reading and writing floats. The first context given decides which context opens the file, and
 * later contexts are ignored.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasavik.downloadvideoappfree.AppApplication;

/**
 * カスタムデータの保存機能
 */
public class PrefsStore {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static PrefsStore instance;

    public static PrefsStore getInstance(Context context) {
        if (instance == null)
            instance = new PrefsStore(context);
        return instance;
    }

    public PrefsStore(Context context) {
        if (context != null) {
            // A null context falls back to the application instance, which opens the same file
            // name.
            preferences = context.getSharedPreferences("FilmPreference",
                    Context.MODE_PRIVATE);
        } else {
            preferences = AppApplication.getInstance().getSharedPreferences(
                    "FilmPreference", Context.MODE_PRIVATE);
        }
    }



    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * commit writes synchronously and returns only after the value is stored, so a getFloat that
     * follows sees it. The editor field keeps the last editor used.
     */
    public void putFloat2(String key, float value) {
        editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

}
