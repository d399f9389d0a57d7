/*
 * Snapshots a local video's notification content and intents. When run on the UI thread, it starts
 * an asynchronous Glide load from the video's file path and hands the result or failure to
 * VideoThumbnailListener.
 */
package pip.notification;

import android.app.PendingIntent;

import com.bumptech.glide.Glide;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

public class VideoThumbnailTask implements Runnable {

    public final PipNotifier notifier;
    public final PendingIntent contentIntent;
    public final PendingIntent deleteIntent;

    public final int iconRes;
    public final boolean isPlaying;

    /**
     * As passed by PipNotifier, this is the entity's title with null or empty replaced by an empty
     * string.
     */
    public final String title;

    public final VideoEntity entity;

    public VideoThumbnailTask(PipNotifier notifier, VideoEntity videoEntity, int iconRes, PendingIntent contentIntent, PendingIntent deleteIntent, String title, boolean isPlaying) {
        this.notifier = notifier;
        this.entity = videoEntity;
        this.iconRes = iconRes;
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
        this.title = title;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {
        // submit() returns without waiting; the notification is built in the listener callbacks.
        Glide
                .with(notifier.player)
                .asBitmap()
                .load(entity.getPath())
                .listener(new VideoThumbnailListener(this))
                .submit();
    }

}
