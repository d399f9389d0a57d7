// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.drasavik.downloadvideoappfree.R;

import java.io.File;
import java.util.ArrayList;

import app.core.AppPreferences;

import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.io.StoredDirectoryHelper;
import us.shandian.giga.io.StoredFileHelper;

/**
 * Runs the download missions. startMission hands a new mission over through an Intent; bound
 * screens get the DownloadManager and the mission events through DownloadManagerBinder.
 */
public class DownloadManagerService extends Service {
    public static final String CHANNEL_ID = "downloads";
    static final String EXTRA_URLS = "urls", EXTRA_STORAGE = "storage", EXTRA_KIND = "kind",
            EXTRA_THREADS = "threads", EXTRA_SOURCE = "source", EXTRA_PS_NAME = "psName",
            EXTRA_PS_ARGS = "psArgs", EXTRA_NEAR_LENGTH = "nearLength", EXTRA_RECOVERY = "recovery";

    public DownloadManager manager;
    public Handler handler;
    public final ArrayList<Handler.Callback> listeners = new ArrayList<>();
    public final ArrayList<Integer> notificationIds = new ArrayList<>();
    public boolean notificationsEnabled = true;
    public final DownloadManagerBinder binder = new DownloadManagerBinder();

    /** The folder that the download-path setting names, for audio or video files. */
    public static StoredDirectoryHelper loadMainStorage(Context context, String tag) {
        return new StoredDirectoryHelper(new File(new AppPreferences(context).getDownloadPath(context)), tag);
    }

    public static void startMission(Context context, String[] urls, StoredFileHelper storage, char kind,
                                    int threads, String source, String psName, String[] psArgs,
                                    long nearLength, String recoveryInfo) {
        Intent intent = new Intent(context, DownloadManagerService.class)
                .putExtra(EXTRA_URLS, urls)
                .putExtra(EXTRA_STORAGE, storage)
                .putExtra(EXTRA_KIND, kind)
                .putExtra(EXTRA_THREADS, threads)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_PS_NAME, psName)
                .putExtra(EXTRA_PS_ARGS, psArgs)
                .putExtra(EXTRA_NEAR_LENGTH, nearLength)
                .putExtra(EXTRA_RECOVERY, recoveryInfo);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        manager = new DownloadManager(this, handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_URLS)) {
            manager.startMission(intent.getStringArrayExtra(EXTRA_URLS),
                    (StoredFileHelper) intent.getSerializableExtra(EXTRA_STORAGE),
                    intent.getCharExtra(EXTRA_KIND, 'v'), intent.getIntExtra(EXTRA_THREADS, 1),
                    intent.getStringExtra(EXTRA_SOURCE), intent.getStringExtra(EXTRA_PS_NAME),
                    intent.getStringArrayExtra(EXTRA_PS_ARGS), intent.getLongExtra(EXTRA_NEAR_LENGTH, 0),
                    intent.getStringExtra(EXTRA_RECOVERY));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        manager.pauseAllMissions();
        super.onDestroy();
    }

    public boolean handleMessage(Message message) {
        manager.handleMessage(message);
        for (Handler.Callback listener : new ArrayList<>(listeners)) listener.handleMessage(message);
        if (notificationsEnabled && (message.what == DownloadManager.MESSAGE_FINISHED || message.what == DownloadManager.MESSAGE_ERROR)) {
            notifyMission((DownloadMission) message.obj, message.what == DownloadManager.MESSAGE_FINISHED);
        }
        return true;
    }

    private void notifyMission(DownloadMission mission, boolean finished) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.mission_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        int id = 1000 + notificationIds.size();
        notificationIds.add(id);
        NotificationManagerCompat.from(this).notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(finished ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentTitle(mission.storage.getName())
                .setContentText(finished ? getString(R.string.mission_notification_finished) : String.valueOf(mission.error))
                .build());
    }

    public class DownloadManagerBinder extends Binder {

        public DownloadManager getDownloadManager() {
            return manager;
        }

        public StoredDirectoryHelper getMainStorageAudio() {
            return loadMainStorage(DownloadManagerService.this, "audio");
        }

        public StoredDirectoryHelper getMainStorageVideo() {
            return loadMainStorage(DownloadManagerService.this, "video");
        }

        public void clearDownloadNotifications() {
            for (int id : notificationIds) NotificationManagerCompat.from(DownloadManagerService.this).cancel(id);
            notificationIds.clear();
        }

        public void addMissionEventListener(Handler.Callback listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        public void removeMissionEventListener(Handler.Callback listener) {
            listeners.remove(listener);
        }

        public void enableNotifications(boolean enabled) {
            notificationsEnabled = enabled;
        }
    }
}
