package api;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

import core.ListenerSet;

/**
 * One audio engine behind PlayerController: ExoPlayerAdapter or MediaPlayerAdapter.
 */
public interface Player2 {
    boolean isPlaying();

    int getAudioSessionId();

    long getCurrentPosition();

    long getDuration();

    void pause();

    /** Prepares the source asynchronously; the ListenerSet reports when it is ready. */
    void prepare();

    void release();

    void reset();

    void seekTo(long milliseconds);

    /** Takes an AudioManager stream type (MusicPlayer passes 3, STREAM_MUSIC). */
    void setRepeatMode(int streamType);

    void setSource(@Nullable Uri uri);

    void setMediaSource(@Nullable Uri uri, @Nullable MediaSource mediaSource);

    void setVolume(float left, float right);

    /** Takes a PowerManager wake lock level (callers pass 1, PARTIAL_WAKE_LOCK). */
    void setRawResource(Context context, int wakeMode);

    void start();

    void stop();

    void setListenerMux(ListenerSet listenerSet);

    /** Called once the source is prepared. */
    void onMediaReady();
}
