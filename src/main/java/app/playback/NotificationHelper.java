package app.playback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * Makes the "playing_notification" channel that the player's notification is posted on, and
 * takes that notification away again.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "playing_notification";
    public static final int NOTIFICATION_ID = 3;

    public final Context context;
    public final ExoPlayer player;

    public NotificationHelper(Context context, ExoPlayer player) {
        this.context = context;
        this.player = player;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public void cancel() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
