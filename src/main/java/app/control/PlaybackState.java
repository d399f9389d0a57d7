/*
 * Read-only boolean queries about playback, loading and neighbouring items.
 */
package app.control;

public interface PlaybackState {
    boolean isPlaying();
    boolean isPrepared();
    boolean isLoading();
    boolean hasNext();
    boolean hasPrevious();
}
