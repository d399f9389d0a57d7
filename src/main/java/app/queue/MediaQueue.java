package app.queue;

/**
 * What the media session plays from (MediaSessionManager). The picture-in-picture player's holder
 * (player.pip.PipPlayerHolder) is one; the session asks nothing of it yet.
 */
public interface MediaQueue {
}
