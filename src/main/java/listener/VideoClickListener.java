package listener;

/**
 * Told about a tap on the download button of the inline player (VideoPlayerNoTop): the video's
 * url, id, name and duration, in that order.
 */
public interface VideoClickListener {
    void onVideoClick(String url, String id, String name, String duration);
}
