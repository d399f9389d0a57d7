package callback;

/**
 * Told when a download chosen in DownloadSelectDialog has started.
 */
public interface DownloadCallback {
    void onDownloadStart();
}
