/*
 * Static helpers that call overridePendingTransition on the given activity, which takes effect
 * right after a start or finish, to pick the slide or fade animations from the app's anim
 * resources.
 */
package analytics;

import android.app.Activity;

import com.drasavik.downloadvideoappfree.R;

public class ActivityTransitions {

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void applyNoTransition(Activity activity) {
    }

    public static void applyBackTransition(Activity activity) {
        // Mirrors applyEnterTransition: the incoming screen slides in from the left and the
        // outgoing one leaves to the right.
        activity.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
