package themeutil;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** Tints a view: its background, or an ImageView's image. */
public final class DrawableTint {
    public static void tintView(View view, int color, boolean background) {
        Drawable drawable = !background && view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
