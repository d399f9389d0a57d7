/*
 * Reports whether stored theme values changed after a given time, reading preferences through
 * ThemePrefs, and tints a view with an accent color by delegating to DrawableTint.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;

import themeutil.DrawableTint;

public final class ThemeChanges {

  @SuppressLint("CommitPrefEdits")
  public static boolean hasValuesChanged(@NonNull Context context, long time) {
    // Unconfigured preferences never count as changed, whatever the stored timestamp.
    if (!ThemePrefs.isConfigured(context)) {
      return false;
    }

    SharedPreferences preferences = ThemePrefs.getPrefs(context);
    long valuesChanged = preferences.getLong("values_changed", -1);
    return valuesChanged > time;
  }

  public static void applyTint(@NonNull View view, int accentColor) {
    DrawableTint.tintView(view, accentColor, false);
  }

}
