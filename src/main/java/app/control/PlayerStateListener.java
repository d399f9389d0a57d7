package app.control;

/**
 * Told when a player fails (ListenerSet.setErrorListener sets it). MusicPlayer answers by
 * resetting its controller.
 */
public interface PlayerStateListener {
    boolean reset();
}
