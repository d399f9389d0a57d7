/*
 * Builds the inputs for the picture-in-picture player's playback notification, either for a stream
 * or for a local video. Each show method resets cancelled, reads the title and play state from the
 * player, makes the pending intents and posts a thumbnail task to the UI thread. The task's Glide
 * listener then builds and posts the notification, skipping it if cancelled was set again
 * meanwhile. Notification buttons reach VideoPlayerPiP through createPendingAction.
 */
package pip.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

public class PipNotifier extends PipNotificationBase {
    /**
     * Static bridge the thumbnail listeners use to build each button's intent.
     */
    public static PendingIntent pendingActionFor(PipNotifier notifier, String action) {
        return notifier.createPendingAction(action);
    }

    @SuppressLint("CheckResult")
    @Override
    public synchronized void showStreamNotification() {

        // Cleared first because the listener checks this flag before posting, so a notification
        // requested after an earlier cancel is still shown.
        cancelled = false;

        StreamInfoImpl info = player.getStreamInfoValue();

        // Missing stream info or missing fields leave empty strings, so the notification never
        // gets a null title or text.
        String title = "";
        String uploader = "";
        if (info != null) {
            if (info.name != null) {
                title = info.name;
            }
            if (info.uploaderName != null) {
                uploader = info.uploaderName;
            }
        }


        boolean isPlaying = player.isPlayingState();

        // The button shows the opposite action: pause while playing, play otherwise.
        int playPauseButton = R.drawable.ic_pause;
        if (!isPlaying) {
            playPauseButton = R.drawable.ic_play_arrow;
        }

        Intent intent = new Intent(this.player, VideoPlayerPiP.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this.player, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        ComponentName serviceName = new ComponentName(player, VideoPlayerPiP.class);

        // Although it shares request code 0 with the content intent, the different action keeps
        // this a separate PendingIntent. It becomes the notification's delete intent, so swiping
        // the notification away sends the quit action.
        Intent intentClose = new Intent("com.videoPLayerPip.quitvideo");
        intentClose.setComponent(serviceName);

        // The content intent opens VideoPlayerPiP, while this one hands it the quit action. Both
        // use request code 0.
        PendingIntent pIntentClose = PendingIntent.getActivity(player, 0, intentClose, PendingIntent.FLAG_IMMUTABLE);

        String finalTitle = title;
        String finalUploader = uploader;

        int finalPlayPauseButton = playPauseButton;
        boolean finalIsPlaying = isPlaying;

        player.runOnUiThread(new StreamThumbnailTask(
                this,
                info,
                finalPlayPauseButton,
                pendingIntent,
                pIntentClose,
                finalTitle,
                finalUploader,
                finalIsPlaying));
    }

    @Override
    public void showVideoNotification() {
        cancelled = false;

        VideoEntity item = this.player.getVideoEntity();

        boolean isPlaying = player.isPlayingState();
        // A null or empty title becomes an empty string; item itself must not be null.
        String title = TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle();

        int playPauseButton = R.drawable.ic_pause;
        if (!isPlaying) {
            playPauseButton = R.drawable.ic_play_arrow;
        }

        Intent intent = new Intent(this.player, VideoPlayerPiP.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.player, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        ComponentName serviceName = new ComponentName(player, VideoPlayerPiP.class);

        Intent intentclose = new Intent("com.videoPLayerPip.quitvideo");
        intentclose.setComponent(serviceName);

        PendingIntent pIntentclose = PendingIntent.getActivity(player, 0, intentclose, PendingIntent.FLAG_IMMUTABLE);

        boolean finalIsPlaying = isPlaying;

        int finalPlayPauseButton = playPauseButton;
        player.runOnUiThread(new VideoThumbnailTask(
                this,
                item,
                finalPlayPauseButton,
                pendingIntent,
                pIntentclose,
                title,
                finalIsPlaying));

    }

    /**
     * Every button uses request code 1005 and the same component, so only the action string tells
     * them apart. That is enough, because PendingIntent matching compares actions.
     */
    public final PendingIntent createPendingAction(String action) {
        ComponentName serviceName = new ComponentName(player, VideoPlayerPiP.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getActivity(player, 1005, intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
