package listener;

/**
 * The music player's broadcasts (meta, queue, play state, repeat, shuffle and media store
 * changes), as MainActivity.MusicStateReceiver hands them on.
 */
public interface MusicActionListener {
    void onMetaChanged();

    void onQueueChanged();

    void onPlayStateChanged();

    void onRepeatModeChanged();

    void onShuffleModeChanged();

    void onMediaStoreChanged();
}
