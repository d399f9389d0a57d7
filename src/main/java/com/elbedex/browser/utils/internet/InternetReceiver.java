/*
 * Forwards each connectivity broadcast unchanged to SessionHelper.handleConnectivityChange,
 * together with its context and intent.
 */
package com.elbedex.browser.utils.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import session.SessionHelper;

public class InternetReceiver extends BroadcastReceiver {
    public static boolean connected = false;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        SessionHelper.handleConnectivityChange(context, intent);
    }
}
