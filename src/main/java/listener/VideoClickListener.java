package listener;

/** Tap on the player without a top bar (VideoPlayerNoTop.setOnClickVideoNoTop). */
public interface VideoClickListener {
    void onVideoClick(String urlImg, String url, String des, String title);
}
