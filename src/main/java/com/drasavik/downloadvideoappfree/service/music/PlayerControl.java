/*
 * Contract for a single-track audio player, implemented by MusicPlayer: open prepares a path,
 * setNext preloads the following track, and PlayerListener receives completion and error
 * callbacks.
 */
package com.drasavik.downloadvideoappfree.service.music;

import androidx.annotation.Nullable;

public interface PlayerControl {

    boolean open(final String path);

    boolean start();

    boolean pause();

    void release();

    boolean isPlaying();

    int position();

    int seekTo(final int whereto);

    boolean setVolume(float vol);

    int getAudioSessionId();

    void setNext(@Nullable String path);

    boolean isInitialized();

    void setListener(PlayerListener listener);

    interface PlayerListener {
        void onCompletion();
        void onError();
    }
}
