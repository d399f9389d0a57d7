/*
 * Wraps a VideoPlayerPiP as a MediaQueue, exposing it through a final public field.
 */
package player.pip;

import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import app.queue.MediaQueue;

public class PipPlayerHolder implements MediaQueue {
    public final VideoPlayerPiP player;

    public PipPlayerHolder(VideoPlayerPiP player) {
        this.player = player;
    }
}
