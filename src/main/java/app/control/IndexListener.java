/*
 * Callback that receives the new index when it changes.
 */
package app.control;

public interface IndexListener {
    void onIndexChanged(final int index);
}
