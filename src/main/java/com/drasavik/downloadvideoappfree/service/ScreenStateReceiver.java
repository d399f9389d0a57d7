package com.drasavik.downloadvideoappfree.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasavik.downloadvideoappfree.service.music.MusicManager;

/**
 * Screen on/off (registered by MainActivity). Unless playing music on the lock screen is allowed
 * (the settings switch, stored as KEY_ALLOW_PLAY_MUSIC_LOCK_SCREEN), music pauses when the screen
 * goes off.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    public final SharedPreferences preferences;
    public boolean enabled;

    public ScreenStateReceiver(SharedPreferences preferences) {
        this.preferences = preferences;
        this.enabled = preferences.getBoolean("KEY_ALLOW_PLAY_MUSIC_LOCK_SCREEN", true);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !enabled && MusicManager.isPlaying()) {
            MusicManager.pauseAudio();
        }
    }
}
