package adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

import api.Player2;
import core.ListenerSet;

/**
 * Audio engine on android.media.MediaPlayer, for devices where ExoPlayer is not used. It plays
 * the Uri only; a MediaSource is ignored.
 */
public class MediaPlayerAdapter implements Player2 {
    public final Context context;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    @Nullable
    public ListenerSet listenerSet;
    public boolean prepared = false;
    /** A seek asked for before the source was prepared, applied in onMediaReady. */
    public long requestedSeek = 0;

    public MediaPlayerAdapter(@NonNull Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (listenerSet != null) listenerSet.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listenerSet != null) listenerSet.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (listenerSet != null) listenerSet.onError(null, new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepare() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        prepared = false;
        requestedSeek = 0;
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(long milliseconds) {
        if (prepared) {
            mediaPlayer.seekTo((int) milliseconds);
        } else {
            requestedSeek = milliseconds;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setRepeatMode(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setSource(@Nullable Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setMediaSource(@Nullable Uri uri, @Nullable MediaSource mediaSource) {
        setSource(uri);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setRawResource(Context context, int wakeMode) {
        mediaPlayer.setWakeMode(context, wakeMode);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        if (prepared) {
            prepared = false;
            mediaPlayer.stop();
        }
    }

    @Override
    public void setListenerMux(ListenerSet listenerSet) {
        this.listenerSet = listenerSet;
    }

    @Override
    public void onMediaReady() {
        if (requestedSeek != 0) {
            seekTo(requestedSeek);
            requestedSeek = 0;
        }
    }
}
