package listener;

/**
 * Told the position, in milliseconds, that a drag on the player's gesture layer (TransView) seeks
 * to.
 */
public interface OnProgressChangeListener {
    void onProgressChange(int progress);
}
