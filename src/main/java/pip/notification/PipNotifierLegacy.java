package pip.notification;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;

/**
 * The plain notification, used when the picture-in-picture window carries the controls (or below
 * Android 7): the title and a tap that opens the player, without thumbnail or media actions.
 */
public class PipNotifierLegacy extends PipNotificationBase {

    @Override
    public void showStreamNotification() {
        StreamInfoImpl info = player.getStreamInfoValue();
        // The archive engine gives no stream info: its video's title is used.
        Video video = player.currentVideo;
        show(info != null && info.name != null ? info.name : video != null && video.name != null ? video.name : "");
    }

    @Override
    public void showVideoNotification() {
        VideoEntity item = player.getVideoEntity();
        show(item != null && item.getTitle() != null ? item.getTitle() : "");
    }

    public void show(String title) {
        cancelled = false;
        Intent intent = new Intent(player, VideoPlayerPiP.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postNotification(new NotificationCompat.Builder(player, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_smartphone)
                .setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(player, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(player.isPlayingState())
                .setShowWhen(false)
                .build());
    }
}
