/*
 * Creates an active media session and gives it an initial playback state and metadata. It then
 * connects the session to an ExoPlayer Player through MediaSessionConnector, so the player's state
 * reaches the session. Callers replace the metadata with updateMetadata and read it back through
 * the getters, which go through the session's controller. release detaches the connector, then
 * deactivates and releases the session.
 */
package app.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

import app.queue.MediaQueue;

public class MediaSessionManager {
    /**
     * Passed as the tag when the session is created.
     */
    public static final String sessionTag = "d";
    @NonNull
    public final MediaSessionCompat session;
    @NonNull
    public final MediaSessionConnector connector;

    public MediaSessionManager(@NonNull final Context context, @NonNull final Player player,
                               @NonNull final MediaQueue mediaQueue) {
        /* Create media session */
        session = new MediaSessionCompat(context, sessionTag);
        session.setActive(true);

        /* Set initial playback state */
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_SET_REPEAT_MODE)
                .build());

        // Set with only a title and artist, so until updateMetadata runs, getAlbumArt returns null
        // and getDuration returns 0.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "title12")
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "artist12")
                .build());

        /* Create media connector */
        connector = new MediaSessionConnector(session);
        connector.setPlayer(player);
    }

    public void release() {
        // Detaching the player and queue navigator first stops the connector from pushing updates
        // to a session that is about to be released.
        connector.setPlayer(null);
        connector.setQueueNavigator(null);
        session.setActive(false);
        session.release();
    }

    public MediaSessionCompat getSession() {
        return session;
    }

    public final Bitmap getAlbumArt() {
        // The platform MediaMetadata key constants have the same string values as
        // MediaMetadataCompat's, so these getters read the fields written in updateMetadata.
        return session.getController().getMetadata().getBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART);
    }

    public final String getArtist() {
        return session.getController().getMetadata().getString(android.media.MediaMetadata.METADATA_KEY_ARTIST);
    }

    public final long getDuration() {
        // getLong returns 0 when no duration has been stored.
        return session.getController().getMetadata().getLong(android.media.MediaMetadata.METADATA_KEY_DURATION);
    }

    public final String getTitle() {
        return session.getController().getMetadata().getString(android.media.MediaMetadata.METADATA_KEY_TITLE);
    }

    public void updateMetadata(String title, String artist, Bitmap bitmap, long duration) {
        getAlbumArt();
        getTitle();
        getArtist();
        getDuration();
        // Builds a new metadata object, so any field not passed here is dropped rather than kept
        // from the previous metadata.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build());
    }
}
