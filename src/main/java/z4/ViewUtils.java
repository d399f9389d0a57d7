package z4;

import android.content.res.Resources;

/**
 * Sizes and view choices for ShapeFlyer.
 */
public class ViewUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // The AppCompat image view is used when the AppCompat library is present.
    public static boolean useAppCompatView() {
        try {
            Class.forName("androidx.appcompat.widget.AppCompatImageView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
