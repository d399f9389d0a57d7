package themeutil;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

/** Reads a colour attribute from the context's theme. */
public final class ThemeColors {
    public static int resolveColor(Context context, @AttrRes int attr) {
        return resolveColorOrDefault(context, attr, 0);
    }

    public static int resolveColorOrDefault(Context context, @AttrRes int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
