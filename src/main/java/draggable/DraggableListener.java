package draggable;

/**
 * Told where a DraggableView has been dragged to.
 */
public interface DraggableListener {
    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
