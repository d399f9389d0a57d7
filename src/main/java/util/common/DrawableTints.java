/*
 * Tints drawables with theme-aware color state lists from resources. getTintedDrawable loads the
 * drawable, calls mutate() and then hands it to applyTint, which wraps it with DrawableCompat and
 * sets the tint list.
 */
package util.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTints {

    /**
     * Callers must use the returned wrapped drawable; the tint is set on the wrapper.
     */
    public static Drawable applyTint(Context context, Drawable drawable, @ColorRes int tint) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, DrawableTints.getTintList(context, tint));

        return wrappedDrawable;
    }

    public static ColorStateList getTintList(Context context, @ColorRes int tint) {
        // The overload that takes a Theme needs API 23, so theme attributes in the color resource
        // resolve against context's theme.
        return context.getResources().getColorStateList(tint, context.getTheme());
    }

    public static Drawable getDrawable2(Context context, @DrawableRes int drawableRes) {
        return context.getResources().getDrawable(drawableRes, context.getTheme());
    }

    public static Drawable getTintedDrawable(Context context, @DrawableRes int icon, @ColorRes int tint) {
        // mutate() stops the tint from spreading to other drawables that share the same constant
        // state.
        Drawable drawable = getDrawable2(context, icon).mutate();
        return applyTint(context, drawable, tint);
    }
}
