package app.control;

/**
 * Told when a player has prepared its source (ListenerSet.addMetadataListener).
 */
public interface MetadataListener {
    void onPrepared();
}
