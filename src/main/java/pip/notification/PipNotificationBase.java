package pip.notification;

import android.app.Notification;

import androidx.core.app.NotificationManagerCompat;

import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import app.playback.NotificationHelper;

/**
 * The notification of the picture-in-picture player, posted on channel "playing_notification"
 * (NotificationHelper makes it). dismiss sets cancelled, so a notification still being built is dropped.
 */
public abstract class PipNotificationBase {
    public static final int NOTIFICATION_ID = NotificationHelper.NOTIFICATION_ID;
    public static final String CHANNEL_ID = NotificationHelper.CHANNEL_ID;

    public VideoPlayerPiP player;
    public volatile boolean cancelled = false;

    public void attach(VideoPlayerPiP player) {
        this.player = player;
    }

    public void postNotification(Notification notification) {
        NotificationManagerCompat.from(player).notify(NOTIFICATION_ID, notification);
    }

    public void dismiss() {
        cancelled = true;
        NotificationManagerCompat.from(player).cancel(NOTIFICATION_ID);
    }

    public abstract void showStreamNotification();

    public abstract void showVideoNotification();
}
