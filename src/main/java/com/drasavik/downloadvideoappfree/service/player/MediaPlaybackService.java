package com.drasavik.downloadvideoappfree.service.player;

import android.os.Binder;
import android.os.RemoteException;

/**
 * What VideoPlayerService's binder offers to its clients (PlaybackServiceManager). The service
 * runs in the app's own process, so a local Binder is enough.
 */
public interface MediaPlaybackService {

    abstract class MediaPlaybackServiceStub extends Binder {
        public abstract void setDisplayMode(int mode);

        public abstract void hidePlayer();

        public abstract boolean isServiceRunning();

        public abstract void onHideRequested();

        public abstract void setPlayerRatio(float ratio);

        public abstract boolean isDraggedOut();

        public abstract boolean isPlaying();

        public abstract boolean isVisible();

        public abstract void setWindowHeight(int height);

        public abstract void reset();

        public abstract void setState(boolean naturalFinish, boolean restore);

        public abstract void startPlayback(String url, String id, String name, int duration, String thumbnail, String queueJson) throws RemoteException;

        public abstract void setPlayerVisibility(boolean visible);

        public abstract void pause();

        public abstract void play();

        public abstract void toggleMiniMode();

        public abstract void seek(long positionMs);

        public abstract void stop();

        public abstract void stopServiceWithRestore(boolean restoreOnStop);
    }
}
