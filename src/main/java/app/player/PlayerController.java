/*
 * Wraps a Player2 backend and forwards playback calls to it. The backend is an ExoPlayer-based
 * adapter when DeviceCheck reports the device supported, and a MediaPlayer-based one otherwise.
 * setPlayer attaches a new ListenerSet built around the inner PlayerListener, which stops on
 * error, signals readiness and pauses at the end; the set*Listener methods register outside
 * listeners on that same set. A pendingPosition of 0 or more replaces the player's duration and is
 * reset to -1 whenever a source is set.
 */
package app.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

import api.Player2;
import adapter.ExoPlayerAdapter;
import adapter.MediaPlayerAdapter;
import media.MediaItem2;
import app.control.ActionListener;
import app.control.MetadataListener;
import app.control.PlayerStateListener;
import util.common.DeviceCheck;
import core.ListenerSet;

public class PlayerController {

    public Player2 player;
    public ListenerSet listenerSet;
    /**
     * -1 means unset; any value of 0 or more is what getDuration returns.
     */
    public long pendingPosition = -1;

    public PlayerController(@NonNull Context context) {
        this(context, new DeviceCheck());
    }

    public PlayerController(@NonNull Context context, @NonNull DeviceCheck deviceCheck) {

        // setPlayer must run here because it creates listenerSet, which the listener setters use.
        this.setPlayer(deviceCheck.isSupportedDevice(context) ? new ExoPlayerAdapter(context) : new MediaPlayerAdapter(context));
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setPendingPosition(long pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    public long getDuration() {
        // Example: after setPendingPosition(5000), this returns 5000 until setSource or
        // setMediaSource resets it to -1.
        if (this.pendingPosition >= 0) {
            return this.pendingPosition;
        }
        return player.getDuration();
    }

    public void pausePlayback() {
        player.pause();
    }

    public void prepare() {
        player.prepare();
    }

    public void releasePlayer() {
        player.release();
    }

    public void resetPlayer() {
        // Stops first, then clears the source with two nulls, which also resets pendingPosition,
        // before resetting the backend.
        stopPlayer();
        setMediaSource(null, null);
        player.reset();
    }

    public void seekTo(long milliseconds) {
        player.seekTo(milliseconds);
    }

    public void setRepeatMode(int repeat) {
        player.setRepeatMode(repeat);
    }

    public void setSource(@Nullable Uri uri) {
        this.player.setSource(uri);
        // Reset after the source change so an old value does not apply to the new media.
        setPendingPosition(-1);
    }

    public void setMediaSource(@Nullable Uri uri, @Nullable MediaSource mediaSource) {
        this.player.setMediaSource(uri, mediaSource);
        setPendingPosition(-1);
    }

    public void setCompletionListener(ActionListener actionListener) {
        this.listenerSet.setCompletionListener(actionListener);
    }

    public void setErrorListener(PlayerStateListener playerEventListener) {
        this.listenerSet.setErrorListener(playerEventListener);
    }

    public void setPreparedListener(MetadataListener metadataListener) {
        this.listenerSet.setPreparedListener(metadataListener);
    }

    public void setVolume(float left, float right) {
        this.player.setVolume(left, right);
    }

    public void setRawResource(Context context, int res) {
        this.player.setRawResource(context, res);
    }

    public void start() {
        player.start();
    }

    public void stopPlayer() {
        player.stop();
    }

    private void pauseNow() {
        pausePlayback();
    }

    public void setPlayer(Player2 player2) {
        this.player = player2;
        // Each call makes a new ListenerSet, so listeners registered on the previous set do not
        // carry over and must be set again.
        this.player.setListenerMux(this.listenerSet = new ListenerSet(new PlayerListener()));
    }

    private class PlayerListener extends ListenerSet.PlaybackCallbacks {

        @Override
        public void onError(MediaItem2 setMediaItem, Exception e) {
            // Stops playback first, then lets the item handle its error; a null item only stops.
            PlayerController.this.stopPlayer();
            if (setMediaItem != null) {
                setMediaItem.handleError();
            }
        }

        @Override
        public void onReady() {
            PlayerController.this.player.onMediaReady();
        }

        @Override
        public void onPlaybackEnded() {
            PlayerController.this.pauseNow();
        }

        @Override
        public boolean isNearEnd(long distanceToDestroy) {
            // True once position plus the margin reaches the duration, or reaches pendingPosition
            // when that is set. Example: at 9500 of 10000 ms with a margin of 500, 10000 >= 10000
            // gives true.
            return PlayerController.this.getCurrentPosition() + distanceToDestroy >= PlayerController.this.getDuration();
        }
    }
}
