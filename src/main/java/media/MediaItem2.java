package media;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The ExoPlayer of an ExoPlayerAdapter with its prepared state. After an error the source must be
 * prepared again.
 */
public class MediaItem2 {
    public final ExoPlayer player;
    public boolean prepared = false;

    public MediaItem2(ExoPlayer player) {
        this.player = player;
    }

    public void handleError() {
        prepared = false;
    }
}
