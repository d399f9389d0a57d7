package adapter;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Util;

import api.Player2;
import core.ListenerSet;
import media.MediaItem2;

/**
 * Audio engine on ExoPlayer. Must be built on a thread with a Looper; events arrive there.
 */
public class ExoPlayerAdapter implements Player2, Player.Listener {
    public final Context context;
    public final MediaItem2 item;
    @Nullable
    public ListenerSet listenerSet;
    /** Set on the first READY after a prepare, so onPrepared is reported once per source. */
    public boolean readyReported = false;

    public ExoPlayerAdapter(@NonNull Context context) {
        this.context = context;
        item = new MediaItem2(new ExoPlayer.Builder(context).build());
        item.player.addListener(this);
    }

    @Override
    public boolean isPlaying() {
        return item.player.getPlayWhenReady();
    }

    @Override
    public int getAudioSessionId() {
        return item.player.getAudioSessionId();
    }

    @Override
    public long getCurrentPosition() {
        return item.player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = item.player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void pause() {
        item.player.pause();
    }

    @Override
    public void prepare() {
        if (!item.prepared) {
            item.prepared = true;
            item.player.prepare();
        }
    }

    @Override
    public void release() {
        item.player.removeListener(this);
        item.player.release();
    }

    @Override
    public void reset() {
        item.player.stop();
        item.player.clearMediaItems();
        item.prepared = false;
    }

    @Override
    public void seekTo(long milliseconds) {
        item.player.seekTo(milliseconds);
    }

    @Override
    public void setRepeatMode(int streamType) {
        item.player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(Util.getAudioUsageForStreamType(streamType))
                .setContentType(Util.getAudioContentTypeForStreamType(streamType))
                .build(), false);
    }

    @Override
    public void setSource(@Nullable Uri uri) {
        setMediaSource(uri, null);
    }

    @Override
    public void setMediaSource(@Nullable Uri uri, @Nullable MediaSource mediaSource) {
        item.prepared = false;
        if (mediaSource != null) {
            item.player.setMediaSource(mediaSource);
        } else if (uri != null) {
            item.player.setMediaItem(MediaItem.fromUri(uri));
        } else {
            item.player.clearMediaItems();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        item.player.setVolume((left + right) / 2);
    }

    @Override
    public void setRawResource(Context context, int wakeMode) {
        item.player.setWakeMode(C.WAKE_MODE_LOCAL);
    }

    @Override
    public void start() {
        item.player.play();
    }

    @Override
    public void stop() {
        item.player.stop();
        item.prepared = false;
    }

    @Override
    public void setListenerMux(ListenerSet listenerSet) {
        this.listenerSet = listenerSet;
    }

    @Override
    public void onMediaReady() {
        // ExoPlayer keeps seeks made before it is ready: nothing is pending here.
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (listenerSet == null) {
            return;
        }
        if (playbackState == Player.STATE_READY && !readyReported) {
            readyReported = true;
            listenerSet.onPrepared();
        } else if (playbackState == Player.STATE_ENDED) {
            listenerSet.onCompletion();
        } else if (playbackState == Player.STATE_IDLE) {
            readyReported = false;
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        if (listenerSet != null) {
            listenerSet.onError(item, error);
        }
    }
}
