package analytics;

import android.app.Activity;

/**
 * Each pair goes to overridePendingTransition as enter then exit animation; applyNoTransition
 * leaves the default.
 */
public class ActivityTransitions {

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(2130772005, 2130772007);
    }

    public static void applyNoTransition(Activity activity) {
    }

    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(2130772002,
                2130772010);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(2130772006, 2130772011);
    }

}
