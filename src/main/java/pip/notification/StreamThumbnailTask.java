/*
 * Snapshots the stream notification's content and intents when it is requested. When run on the UI
 * thread, it starts an asynchronous Glide load of the stream thumbnail, and
 * StreamThumbnailListener turns the result into the notification.
 */
package pip.notification;

import android.app.PendingIntent;

import com.bumptech.glide.Glide;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;

public class StreamThumbnailTask implements Runnable {
    public final PipNotifier notifier;

    public final PendingIntent contentIntent;
    /**
     * Carries the quit action; the listener sets it as the notification's delete intent.
     */
    public final PendingIntent deleteIntent;

    public final int iconRes;
    public final boolean isPlaying;

    public final String title;
    public final String uploaderName;

    public final StreamInfoImpl streamInfo;

    public StreamThumbnailTask(PipNotifier notifier, StreamInfoImpl streaminfo, int iconRes, PendingIntent contentIntent, PendingIntent deleteIntent, String title, String uploaderName, boolean isPlaying) {
        this.notifier = notifier;
        this.streamInfo = streaminfo;
        this.iconRes = iconRes;
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
        this.title = title;
        this.uploaderName = uploaderName;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {

        // With no stream info, an empty string is loaded rather than dereferencing null. submit()
        // does not block, and the listener receives either outcome.
        Glide
                .with(notifier.player)
                .asBitmap()
                .load(streamInfo == null ? "" : streamInfo.thumbnailUrl)
                .listener(new StreamThumbnailListener(this))
                .submit();
    }
}
