/*
 * Sends Firebase Analytics events recording whether online file loads succeeded and, for
 * host-resolution failures, whether the device reported a network at that time. One instance is
 * created on the first getInstances call and reused. The two file loggers put a shortened
 * exception text into the event bundle, and every event goes through FirebaseAnalytics.getInstance
 * with the given context.
 */
package com.pridedex.source1.common.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventUtils {

    private static FirebaseEventUtils mFirebaseEventUtils;

    public FirebaseEventUtils() {
    }

    public static FirebaseEventUtils getInstances() {
        if (mFirebaseEventUtils == null) {
            mFirebaseEventUtils = new FirebaseEventUtils();
        }
        return mFirebaseEventUtils;
    }

    /**
     * A null exception means success and sends an empty bundle. Any failure while building or
     * logging the event is caught and printed, so analytics never interrupts the caller.
     */
    public void logEventFileSourceOnline(Context context, @Nullable Exception e) {
        try {
            Bundle bundle = new Bundle();
            String nameEvent;
            if (e == null) {
                nameEvent = "FILE_SOURCE_ONLINE_SUCCESS_";
            } else {
                String exceptionString = e.toString();
                final int INDEX = 100;
                // Strings of 100 or more characters are cut to their first 99; e.g. a
                // 150-character text keeps 99, while a 99-character one is left whole.
                if (exceptionString.length() >= INDEX) {
                    exceptionString = exceptionString.substring(0, INDEX - 1);
                }
                bundle.putString("exception", exceptionString);
                nameEvent = "FILE_SOURCE_ONLINE_ERROR_";
            }
            FirebaseAnalytics.getInstance(context).logEvent(nameEvent, bundle);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same steps as logEventFileSourceOnline, using the version event names.
     */
    public void logEventFileVersionOnline(Context context, @Nullable Exception e) {
        try {
            Bundle bundle = new Bundle();
            String nameEvent;
            if (e == null) {
                nameEvent = "FILE_VERSION_ONLINE_SUCCESS_";
            } else {
                String exceptionString = e.toString();
                final int INDEX = 100;
                if (exceptionString.length() >= INDEX) {
                    exceptionString = exceptionString.substring(0, INDEX - 1);
                }
                bundle.putString("exception", exceptionString);
                nameEvent = "FILE_VERSION_ONLINE_ERROR_";
            }
            FirebaseAnalytics.getInstance(context).logEvent(nameEvent, bundle);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void logUserHasInternerWhenInit(Context context, Exception exception) {
        // Only host-resolution failures are logged; other exceptions send nothing. The event name
        // records whether connectivity still looked online when the lookup failed.
        if (exception.toString().contains("Unable to resolve host")) {
            Bundle bundle = new Bundle();
            if (Utils.isInternetOnline(context)) {
                FirebaseAnalytics.getInstance(context).logEvent("ERR_H_C1", bundle);
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("ERR_H_C0", bundle);
            }
        }
    }
}
