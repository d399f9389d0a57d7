/*
 * Lists four track kinds: audio, video, closed caption and metadata.
 */
package app.player;

public enum MediaTrackType {
    AUDIO,
    VIDEO,
    CLOSED_CAPTION,
    METADATA;
}
