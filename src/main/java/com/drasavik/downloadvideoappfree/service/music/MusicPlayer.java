/*
 * Plays audio files for the music service through a PlayerController. It can also hold a second,
 * already prepared controller for the next track, so playback continues without a gap. open
 * prepares the current controller and drops any preloaded one, while setNext preloads the next
 * path when gapless playback is enabled in settings. Completion and error events from either
 * controller arrive in onAction, which swaps the preloaded controller in and notifies the
 * PlayerListener. isReady records whether the current controller was prepared and guards isPlaying
 * and position.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.control.ActionListener;
import app.control.PlayerStateListener;
import app.player.PlayerController;

import com.drasavik.downloadvideoappfree.R;
import settings.SettingsHolder;

public class MusicPlayer implements PlayerControl, PlayerStateListener, ActionListener {

    @Nullable
    public Context context;

    public PlayerController player;

    public boolean isReady = false;

    /**
     * Null unless setNext prepared a track with gapless playback on; onAction moves it into
     * player.
     */
    public PlayerController nextPlayer;

    @Nullable
    public PlayerListener listener;

    public MusicPlayer(@NonNull Context context) {
        this.context = context;

        player = new PlayerController(context);
        player.setRawResource(context, 1);
    }

    /**
     * Replaces the controller with a fresh one after a failure and shows a toast when the playlist
     * is not empty. It then pauses through MusicManager if the current track has a path. Always
     * returns false.
     */
    @Override
    public boolean reset() {
        isReady = false;
        player.releasePlayer();
        player = new PlayerController(context);
        player.setRawResource(context, 1);
        if (context != null && MusicManager.getPlaylist().size() > 0) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_file_cannot_be_played), Toast.LENGTH_SHORT).show();
            if(!TextUtils.isEmpty(MusicManager.getCurrentAudio().getPath()))
            MusicManager.pauseMusic();
        }

        return false;
    }

    @Override
    public boolean open(@NonNull String path) {
        isReady = false;
        isReady = prepareSource(player, path);
        if (isReady) {
            // A successful open clears any preloaded next track, so the caller has to call setNext
            // again afterwards.
            setNext(null);
        }

        return isReady;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the requested position on success and -1 when the controller is in a state that
     * rejects seeking.
     */
    @Override
    public int seekTo(final int whereto) {
        try {
            player.seekTo(whereto);
            return whereto;
        } catch (IllegalStateException ignored) {
        }

        return -1;
    }

    /**
     * Registered as both completion and error listener in prepareSource, so this cannot tell the
     * two apart. With a preloaded next controller it swaps that controller in and reports
     * onCompletion; otherwise it reports onError.
     */
    @Override
    public void onAction() {
        if (player == null || nextPlayer == null) {
            if (listener != null) {
                listener.onError();
            }

            return;
        }

        isReady = false;
        player.releasePlayer();
        player = nextPlayer;
        isReady = true;
        nextPlayer = null;

        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void setNext(@Nullable String path) {
        if (context == null) {
            return;
        }

        // Any earlier preload is released first, so passing null just clears it.
        if (nextPlayer != null) {
            nextPlayer.releasePlayer();
            nextPlayer = null;
        }

        if (path == null) {
            return;
        }

        if (SettingsHolder.getInstance(context).isGaplessPlayback()) {
            nextPlayer = new PlayerController(context);
            nextPlayer.setRawResource(context, 1);
            if (!prepareSource(nextPlayer, path)) {
                if (nextPlayer != null) {
                    nextPlayer.releasePlayer();
                    nextPlayer = null;
                }
            }
        }
    }

    /**
     * Returns false without registering the completion and error listeners when preparation
     * throws. On success it broadcasts the platform's open-audio-effect-session intent with the
     * controller's session id, so audio effect apps can attach to that session.
     */
    public final boolean prepareSource(@NonNull PlayerController mPlayer, @NonNull String path) {
        if (context == null) {
            return false;
        }

        try {
            mPlayer.resetPlayer();
            mPlayer.setPreparedListener(null);
            if (path.startsWith("content://")) {
                mPlayer.setSource(Uri.parse(path));
            } else {
                mPlayer.setSource(Uri.parse(path));
            }

            mPlayer.setRepeatMode(3);
            mPlayer.prepare();
        } catch (Exception ex) {
            return false;
        }
        mPlayer.setCompletionListener(this);
        mPlayer.setErrorListener(this);

        Intent intent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
        intent.putExtra("android.media.extra.AUDIO_SESSION", mPlayer.getAudioSessionId());
        intent.putExtra("android.media.extra.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
        context.sendBroadcast(intent);

        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void stopPlayback() {
        player.resetPlayer();
        isReady = false;
    }

    @Override
    public boolean isInitialized() {
        return isReady;
    }

    @Override
    public boolean isPlaying() {
        //noinspection SimplifiableIfStatement
        if (!isReady) {
            return false;
        }

        return player.isPlaying();
    }

    @Override
    public boolean pause() {
        try {
            player.pausePlayback();
            return true;
        } catch (IllegalStateException ignored) {
        }

        return false;
    }

    @Override
    public int position() {
        try {
            // -1 means the current controller was not prepared; 0 is returned when the controller
            // throws.
            if (!isReady)  {
                return -1;
            }
            return (int) player.getCurrentPosition();
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * The current controller is reset before it is released, and any preloaded controller is
     * released too.
     */
    @Override
    public void release() {
        stopPlayback();
        player.releasePlayer();
        if (nextPlayer != null) {
            nextPlayer.releasePlayer();
        }
    }

    @Override
    public boolean setVolume(float vol) {
        try {
            player.setVolume(vol, vol);
            return true;
        } catch (IllegalStateException ignored) {
        }

        return false;
    }

    @Override
    public boolean start() {
        try {
            player.start();
            return true;
        } catch (IllegalStateException ignored) {
        }

        return false;
    }

}
