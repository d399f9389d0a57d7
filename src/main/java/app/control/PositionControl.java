/*
 * Seek request that reports success, plus a query for seekability.
 */
package app.control;

public interface PositionControl {
    boolean seekTo(final long position);
    boolean isSeekable();
}
