package com.drasavik.downloadvideoappfree.service.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the system events the players react to: the home, recent-apps and long-home presses
 * and the lock (reasons of ACTION_CLOSE_SYSTEM_DIALOGS), the screen going on and off, and
 * orientation changes. A screen (HardwareListener) or a service (Listener) listens.
 */
public class HardwareReceiver extends BroadcastReceiver {
    public final Context context;
    public HardwareListener hardwareListener;
    public Listener listener;
    public int orientation;
    public boolean registered;

    public interface HardwareListener {
        void onOrientationChanged();

        void onDelegateOrientation();

        void onScreenLock();

        void onHomeKey();

        void onScreenOn();
    }

    public interface Listener {
        void onScreenOff();

        void onScreenOn();

        void onRecentAppsPress();

        void onLongHomePress();

        void onHomePress();
    }

    public HardwareReceiver(Context context) {
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
    }

    public void setListener(HardwareListener listener) {
        this.hardwareListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        if (registered) return;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (!registered) return;
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    if (hardwareListener != null) hardwareListener.onHomeKey();
                    if (listener != null) listener.onHomePress();
                } else if ("recentapps".equals(reason)) {
                    if (listener != null) listener.onRecentAppsPress();
                } else if ("assist".equals(reason)) {
                    if (listener != null) listener.onLongHomePress();
                } else if ("lock".equals(reason)) {
                    if (hardwareListener != null) hardwareListener.onScreenLock();
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                if (hardwareListener != null) hardwareListener.onScreenOn();
                if (listener != null) listener.onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                if (hardwareListener != null) hardwareListener.onScreenLock();
                if (listener != null) listener.onScreenOff();
                break;
            case Intent.ACTION_CONFIGURATION_CHANGED:
                int newOrientation = context.getResources().getConfiguration().orientation;
                if (hardwareListener != null) {
                    if (newOrientation != orientation) hardwareListener.onOrientationChanged();
                    else hardwareListener.onDelegateOrientation();
                }
                orientation = newOrientation;
                break;
        }
    }
}
