/*
 * Caches a version string and three link values in a private SharedPreferences file. saveLinks
 * stores the latest version and the above-8 and under-8 links as three separate edits. setVersion
 * stores the version on its own, apart from saveLinks. Getters return null for any link value that
 * was never saved, while getVersion returns an empty string instead.
 */
package app.download2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinkCachePrefs {
    private static final String PATTERN_NAME = "LIB_GET_LINK_YOUTUBE";
    private static final String KEY_VERSION = "KEY_VERSION";
    /**
     * The stored key string must keep this exact spelling so values saved earlier can still be
     * read.
     */
    private static final String KEY_LATEST_VERSION = "KEY_LASTEST_VERSION";
    private static final String KEY_FILE_ABOVE_8 = "KEY_FILE_ABOVE_8";
    private static final String KEY_FILE_UNDER_8 = "KEY_FILE_UNDER_8";

    public final SharedPreferences prefs;

    public LinkCachePrefs(Context context) {
        this.prefs = context.getSharedPreferences(PATTERN_NAME, Context.MODE_PRIVATE);
    }

    public String getFileAbove8Link() {
        return getValue(KEY_FILE_ABOVE_8);
    }

    public String getFileUnder8Link() {
        return getValue(KEY_FILE_UNDER_8);
    }

    @Nullable
    public String getValue(String key) {
        return this.prefs.getString(key,null);
    }

    public String getVersion() {
        // Unlike the other getters, this returns an empty string, not null, when nothing is
        // stored.
        return this.prefs.getString(KEY_VERSION, "");
    }

    public String getLatestVersion() {
        return getValue(KEY_LATEST_VERSION);
    }

    public void setVersion(String version) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(KEY_VERSION,version);
        editor.apply();
    }

    /**
     * Each putString is its own apply, so another thread reading between them could see the new
     * version with the old links.
     */
    public void saveLinks(@NonNull String latest, @NonNull String above8, @NonNull String under8) {
        putString(KEY_LATEST_VERSION, latest);
        putString(KEY_FILE_ABOVE_8, above8);
        putString(KEY_FILE_UNDER_8, under8);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
