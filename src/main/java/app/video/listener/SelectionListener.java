/*
 * Callbacks reporting selection counts, changed item ranges and removals.
 */
package app.video.listener;

public interface SelectionListener {
    void onItemSelected(int SelectedCount);

    void onItemRangeChanged(int positionStart,int itemCount);

    void onItemRemoved(int itemCountRemoved);
}
