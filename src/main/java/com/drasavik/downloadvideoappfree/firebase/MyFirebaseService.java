/*
 * Receives cloud messages and turns the notification part of each into a local system
 * notification. onMessageReceived passes the notification body to showNotification.
 * showNotification builds a notification that opens MainActivity when tapped, creates the channel
 * on API 26 and above, and posts it. Token refreshes reach onNewToken, which hands the token to
 * handleNewToken.
 */
package com.drasavik.downloadvideoappfree.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.MainActivity;

public class MyFirebaseService extends FirebaseMessagingService {

    public static final int pendingIntentFlags;

    static {
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public final void showNotification(String str) {
        String string = getResources().getString(R.string.app_name);
        // CLEAR_TOP brings a running MainActivity forward and closes activities above it instead
        // of stacking another copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        Resources resources = getResources();
        // The channel id is the app name string, the same id used to create the channel below.
        NotificationCompat.Builder startForeground = new NotificationCompat.Builder(this, string)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(str)
                .setAutoCancel(true)
                .setSound(defaultUri)
                .setContentIntent(activity)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(4);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every notification.
            notificationManager.createNotificationChannel(new NotificationChannel(string, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is always 0, so a newer notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0, startForeground.build());
    }

    public final void handleNewToken(String str) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and are ignored here.
        if (remoteMessage.getNotification() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Message Notification Body: ");
            sb.append(remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("Refreshed token: ");
        sb.append(str);
        handleNewToken(str);
    }
}
