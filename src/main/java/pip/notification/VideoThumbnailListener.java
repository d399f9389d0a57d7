/*
 * Receives the result of loading a local video's thumbnail and builds the media-style playback
 * notification from it. When loading fails, it uses the bundled smartphone icon. Both Glide
 * callbacks build the notification and return true, which stops Glide from passing the bitmap on
 * to the target. Content comes from the VideoThumbnailTask snapshot.
 */
package pip.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasavik.downloadvideoappfree.R;

import settings.SettingsHolder;

public class VideoThumbnailListener implements RequestListener<Bitmap> {
    private final VideoThumbnailTask task;

    public VideoThumbnailListener(VideoThumbnailTask task) {
        this.task = task;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // The black accent color takes effect only on API 26 and below, with notification color
        // enabled in settings.
        buildNotification(resource, Color.parseColor("#000000"));
        return true;
    }

    public void buildNotification(Bitmap resource, int color) {

        Bitmap finalBitmap;
        if (resource == null) {
            finalBitmap = BitmapFactory.decodeResource(
                    task.notifier.player.getResources(),
                    R.drawable.ic_smartphone);
        } else {
            finalBitmap = resource;
        }

        // Labelled with the play string whatever the state; the task's icon shows pause while
        // playing and play otherwise.
        NotificationCompat.Action action_pp = new NotificationCompat.Action(
                task.iconRes,
                task.notifier.player.getString(R.string.play),
                PipNotifier.pendingActionFor(task.notifier, "com.videoPLayerPip.togglepause"));

        // Rewind and skip actions are created but not added to the notification
        NotificationCompat.Action action_fr = new NotificationCompat.Action(
                R.drawable.ic_fast_rewind,
                task.notifier.player.getString(R.string.rewind),
                PipNotifier.pendingActionFor(task.notifier, "com.videoPLayerPip.rewind"));

        NotificationCompat.Action action_ff = new NotificationCompat.Action(
                R.drawable.ic_fast_forward,
                task.notifier.player.getString(R.string.fast_forward),
                PipNotifier.pendingActionFor(task.notifier, "com.videoPLayerPip.skip"));

        NotificationCompat.Action action_close = new NotificationCompat.Action(
                R.drawable.notification_icon,
                task.notifier.player.getString(R.string.close),
                PipNotifier.pendingActionFor(task.notifier, "com.videoPLayerPip.quitvideo"));

        // The title line uses the entity's raw title, while the text line uses the task's title,
        // the same value with null turned into an empty string. Only play/pause and close are
        // added, at indexes 0 and 1 for the compact view. The notification is ongoing only while
        // playing, so once paused, swiping it away fires the quit delete intent.
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(
                task.notifier.player,
                "playing_notification"
        )
                .setSmallIcon(R.drawable.ic_smartphone)
                .setLargeIcon(finalBitmap)
                .setContentIntent(task.contentIntent)
                .setDeleteIntent(task.deleteIntent)
                .setContentTitle(task.entity.getTitle())
                .setContentText(task.title)
                .setOngoing(task.isPlaying)
                .setShowWhen(false)
                .addAction(action_pp)
                .addAction(action_close);

        // Visibility 1 is VISIBILITY_PUBLIC; the session token links the notification to the
        // player's media session.
        notBuilder.setStyle(new MediaStyle()
                .setMediaSession(task.notifier.player.getMediaSession().getSessionToken())
                .setShowActionsInCompactView(0, 1)/* Indexes are zero-based */
        ).setVisibility(1);

        if (Build.VERSION.SDK_INT <= 26 && SettingsHolder.getInstance(task.notifier.player).isNotificationColorEnabled()) {
            notBuilder.setColor(color);
        }

        // Checked after the asynchronous load, so a notifier cancelled while the thumbnail was
        // loading posts nothing.
        if (task.notifier.cancelled) return;
        task.notifier.postNotification(notBuilder.build());
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        buildNotification(null, Color.parseColor("#000000"));
        return true;
    }

}
