package utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the browser's events: the event name with what happened as its "action".
 */
public class Analytics {

    public void track(Context context, String event, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
