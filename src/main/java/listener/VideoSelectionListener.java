package listener;

/**
 * A tap on a row of the browser's list of found media (ChooseVideoAdapter), by position.
 */
public interface VideoSelectionListener {
    void onVideoSelected(int position);
}
