package core;

import androidx.annotation.Nullable;

import app.control.ActionListener;
import app.control.MetadataListener;
import app.control.PlayerStateListener;
import media.MediaItem2;

/**
 * Passes an engine's events to the owner's callbacks first, then to the one listener of each kind:
 * completion, error and prepared. Each setter replaces the listener it holds.
 */
public class ListenerSet {
    /** Completion is reported only when the position is this close to the end. */
    public static final long COMPLETION_LEEWAY_MS = 1000;

    public final PlaybackCallbacks callbacks;
    @Nullable
    public ActionListener completionListener;
    @Nullable
    public PlayerStateListener errorListener;
    @Nullable
    public MetadataListener preparedListener;

    public ListenerSet(PlaybackCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setCompletionListener(@Nullable ActionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(@Nullable PlayerStateListener listener) {
        errorListener = listener;
    }

    public void setPreparedListener(@Nullable MetadataListener listener) {
        preparedListener = listener;
    }

    public void onPrepared() {
        callbacks.onReady();
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    public void onCompletion() {
        callbacks.onPlaybackEnded();
        if (completionListener != null && callbacks.isNearEnd(COMPLETION_LEEWAY_MS)) {
            completionListener.onAction();
        }
    }

    public void onError(@Nullable MediaItem2 item, Exception e) {
        callbacks.onError(item, e);
        if (errorListener != null) {
            errorListener.reset();
        }
    }

    public abstract static class PlaybackCallbacks {
        public abstract void onError(@Nullable MediaItem2 item, Exception e);

        public abstract void onReady();

        public abstract void onPlaybackEnded();

        public abstract boolean isNearEnd(long distance);
    }
}
