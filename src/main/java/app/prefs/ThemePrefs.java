/*
 * Reads theme settings from one private SharedPreferences file, falling back to colors resolved
 * from the current theme when a key has never been stored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.drasavik.downloadvideoappfree.R;

import themeutil.ThemeColors;

public final class ThemePrefs {

  @CheckResult
  @NonNull
  public static SharedPreferences getPrefs(@NonNull Context context) {
    return context.getSharedPreferences("[[jdoe_app-theme-helper]]", Context.MODE_PRIVATE);
  }

  @CheckResult
  public static boolean isConfigured(Context context) {
    // Stays false until something stores the flag as true.
    return getPrefs(context).getBoolean("is_configured", false);
  }

  @CheckResult
  public static int getTextColorPrimary(@NonNull Context context) {
    // Java evaluates the fallback argument first, so the theme attribute is resolved on every
    // call, even when a stored value exists.
    return getPrefs(context).getInt("text_color_primary", ThemeColors.resolveColor(context, android.R.attr.textColorPrimary));
  }

  @CheckResult
  public static int getTextColorSecondary(@NonNull Context context) {
    return getPrefs(context).getInt("text_color_secondary", ThemeColors.resolveColor(context, android.R.attr.textColorSecondary));
  }

  @CheckResult
  public static int getAccentColor(@NonNull Context context) {
    // The fallback is the theme's accent attribute, with a fixed parsed color passed as its
    // default.
    return getPrefs(context).getInt("accent_color", ThemeColors.resolveColorOrDefault(context, R.attr.colorAccent, Color.parseColor("#263238")));
  }
}
