package app.control;

/**
 * Told when a player has prepared its source (ListenerSet.setPreparedListener).
 */
public interface MetadataListener {
    void onPrepared();
}
