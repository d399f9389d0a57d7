package player.pip;

import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import playback.PlayerListener;

/**
 * Holds the picture-in-picture player passed in. The reference is final and set only at
 * construction.
 */
public class PipPlayerHolder implements PlayerListener {
    public final VideoPlayerPiP player;

    public PipPlayerHolder(VideoPlayerPiP player) {
        this.player = player;
    }
}
