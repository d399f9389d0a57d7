/*
 * Runs the app's downloads as a bound service: okdownload tasks for plain files and an HLS
 * downloader for m3u8 links, each tracked as a DownloadInfo item. Library callbacks find their
 * item by comparing the task's or downloader's file path with the item's file path, update its
 * progress and notification, and forward events to the one registered DownloadCallback. The items
 * and timers lists grow and shrink together, so index i of one belongs to index i of the other; a
 * started timer pauses and restarts its item after five seconds without progress. Finished items
 * are reported, removed, and announced by toast, media scan and EventBus events; HLS output with a
 * .ts path is first remuxed to .mp4 with ffmpeg.
 */
package com.elbedex.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.DownloadTask;

import com.liulishuo.okdownload.core.Util;

import com.elbedex.browser.R;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;

import com.liulishuo.okdownload.core.cause.EndCause;

import app.config2.AppSettings;

import app.download.model.DownloadCallback;
import app.download.model.DownloadInfo;

import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import analytics.AppUtils;
import appcommon.BusEvent;

import session.SessionHelper;

import hls.M3u8Downloader;

import org.bytedeco.javacpp.Loader;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Returned by onBind; clients in the same process call getService on it to reach this instance
     * directly.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Last task given to startDownload; the HLS branch there reads its URL.
     */
    public DownloadTask currentTask;
    /**
     * Item that last reported progress, set by both the HLS and the okdownload progress callbacks.
     */
    public DownloadInfo currentItem;
    /**
     * Single receiver of forwarded events; every callback checks it for null, so events are
     * dropped while no client has set one.
     */
    public DownloadCallback listener;
    /**
     * Holds every task passed to startDownload except HLS links whose downloader failed to start;
     * nothing here removes a task when its download ends.
     */
    public ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Parallel to timers: startDownload appends to both, and taskEnd, completeHls and
     * cancelDownload each remove the same index from both, so timers.get(i) is item i's watchdog.
     */
    public ArrayList<DownloadInfo> items = new ArrayList<>();
    public ArrayList<CountDownTimer> timers = new ArrayList<>();
    public AppSettings storageHelper;
    public NotificationManagerCompat notificationManagerCompat = null;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder = null;
    /**
     * One flag shared by all items: false from the moment a task or HLS download starts until a
     * task ends without error or an HLS item completes. The delayed notification checks read it to
     * tell a finished download from one that has only reached its length.
     */
    public boolean isDownload = false;
    /**
     * Throttle state for the delayed progress notifications: milliseconds between lastNotifyTime
     * and the last measurement, reset to 0 after each posted update.
     */
    public long lastProgressTime = 0;
    public long lastNotifyTime;

    /**
     * Receives HLS downloader events; each handler looks up the item whose file path equals the
     * reported path or URL.
     */
    public M3u8Downloader.M3u8Callback m3u8Callback = new M3u8Downloader.M3u8Callback() {
        @Override
        public void onHlsStart(String s) {
            isDownload = false;
        }

        @Override
        public void onHlsProgress(int percent, String url) {
            // The bar uses 100 as total and the percent as downloaded, so a 42% report shows 42 of
            // 100; a failed item gets an error notification and its progress is left unchanged.
            for (int i = 0; i < items.size(); i++) {
                if (url.equals(items.get(i).getFilePath())) {
                    if (!items.get(i).isFailed()) {
                        currentItem = items.get(i);
                        long progress = percent;
                        items.get(i).setProgress(progress);
                        showProgressNotification(items.get(i), 100, progress, false);
                        if (listener != null)
                            listener.onMessage(percent, url);
                    } else
                        showProgressNotification(items.get(i), 100, percent, true);
                    // Each progress report also checks the network and hands a lost connection to
                    // SessionHelper.
                    if (!AppUtils.isNetworkAvailable(DownloadService.this)) {
                        SessionHelper.handleConnectivityChange(DownloadService.this, null);
                    }
                    break;
                }
            }

        }

        @Override
        public void onHlsError(String hlsUrl, String fileName) {
            for (int i = 0; i < items.size(); i++) {
                // The error flag is set and reported only while a listener is registered; with
                // none, the item is left as it was.
                if (items.get(i).getFilePath().equals(fileName)) {
                    if (listener != null) {
                        items.get(i).setIsError(true);
                        listener.onRenamed(hlsUrl, items.get(i));
                    }
                    break;
                }
            }
        }

        @Override
        public void onHlsComplete(String path) {
            // Offline, completion is taken as an interruption: matching items are marked paused,
            // which resumeItem requires before it restarts them, and nothing is reported.
            if (!AppUtils.isNetworkAvailable(DownloadService.this)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFilePath().equals(path)) {
                        items.get(i).setPaused(true);

                    }
                }
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                // Paused items are skipped. A path containing .ts goes through ffmpeg first, which
                // calls completeHls once the .mp4 exists; any other path completes at once.
                if (items.get(i).getFilePath().equals(path) && !items.get(i).isPaused()) {
                    items.get(i).setStatus(1);
                    if (items.get(i).getFilePath().contains(".ts"))
                        convertWithFfmpeg(items.get(i));
                    else
                        completeHls(i);
                }
            }
        }

        @Override
        public void onHlsConverted(String input, String output) {
            // Every item with the input path takes the output path, so later callbacks that report
            // the output path still find it.
            for (int i = 0; i < items.size(); i++) {
                if (input.equals(items.get(i).getFilePath())) {
                    items.get(i).setExtension("ts");
                    items.get(i).setFilePath(output);
                }
            }
        }
    };
    public DownloadListener downloadListener = new DownloadListener4WithSpeed() {
        @Override
        public void infoReady(@NonNull DownloadTask downloadTask, @NonNull BreakpointInfo downloadRequest, boolean restored, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel error) {
            for (int i = 0; i < items.size(); i++) {
                if (downloadTask.getFile().toString().equals(items.get(i).getFilePath())) {
                    items.get(i).setTotalLength(downloadRequest.getTotalLength());
                    items.get(i).setTotalSize(Util.humanReadableBytes(downloadRequest.getTotalLength(), true));
                    break;
                }
            }
            if (listener != null)
                listener.onStateChanged(downloadTask, downloadRequest, restored, error);
        }

        @Override
        public void connectEnd(@NonNull DownloadTask downloadTask, int responseCode, int contentLength, @NonNull Map<String, List<String>> responseHeaders) {
            if (listener != null)
                listener.onHeadersReceived(downloadTask, responseCode, contentLength, responseHeaders);
        }

        @Override
        public void progressBlock(@NonNull DownloadTask downloadTask, int requestDownloaded, long totalLength, @NonNull SpeedCalculator responseStatus) {
            if (listener != null)
                listener.onProgress(downloadTask, requestDownloaded, totalLength, responseStatus);
        }

        @Override
        public void blockEnd(@NonNull DownloadTask downloadTask, int downloadDbId, BlockInfo errorType, @NonNull SpeedCalculator responseStatus) {
            if (listener != null)
                listener.onError(downloadTask, downloadDbId, errorType, responseStatus);
        }

        @Override
        public void taskStart(@NonNull DownloadTask downloadTask) {
            // Clears the shared finished flag so the delayed notification check treats this task
            // as still running.
            isDownload = false;
            if (listener != null)
                listener.onStart(downloadTask);
        }

        @Override
        public void connectStart(@NonNull DownloadTask downloadTask, int responseCode, @NonNull Map<String, List<String>> responseHeaders) {
            if (listener != null)
                listener.onResponseHeaders(downloadTask, responseCode, responseHeaders);
        }

        @Override
        public void progress(@NonNull DownloadTask downloadTask, long averageSpeed, @NonNull SpeedCalculator responseStatus) {
            // The long argument is used as bytes downloaded so far: it is stored as progress and
            // drawn against the item's total length.
            for (int i = 0; i < items.size(); i++) {
                if (downloadTask.getFile().toString().equals(items.get(i).getFilePath())) {
                    // Cancel followed by start restarts the five-second watchdog, so it fires only
                    // after five seconds with no progress call; this is the only place a timer is
                    // started.
                    if (timers.get(i) != null) {
                        timers.get(i).cancel();
                        timers.get(i).start();
                    }
                    currentItem = items.get(i);
                    items.get(i).setProgress(averageSpeed);
                    showProgressNotification(items.get(i), items.get(i).getTotalLength(), averageSpeed, false);
                    break;
                }
            }


            if (listener != null)
                listener.onSpeedUpdate(downloadTask, averageSpeed, responseStatus);

            // As with HLS progress, a lost connection is handed to SessionHelper on every report.
            if (!AppUtils.isNetworkAvailable(DownloadService.this)) {
                SessionHelper.handleConnectivityChange(DownloadService.this, null);
            }

        }

        @Override
        public void taskEnd(@NonNull DownloadTask downloadTask, @NonNull EndCause stopReason, @Nullable Exception stopException, @NonNull SpeedCalculator responseStatus) {
            // Offline, any end is treated as an interruption: matching items are paused so
            // resumeItem can restart them later, and nothing is reported or removed.
            if (!AppUtils.isNetworkAvailable(DownloadService.this)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFilePath().equals(downloadTask.getFile().toString())) {
                        items.get(i).setPaused(true);
                    }

                }
                return;
            }
            // Any cause other than ERROR, CANCELED included, first marks the shared flag finished;
            // only mode-0 items, the okdownload ones, are handled here.
            if (stopReason != EndCause.ERROR) {
                isDownload = true;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFilePath().equals(downloadTask.getFile().toString()) && items.get(i).getDownloadMode() == 0) {
                        if (timers.get(i) != null) {
                            timers.get(i).cancel();
                        }
                        // completeItem sets the paused flag before it cancels the task. A cancelled
                        // end callback is skipped here and not taken as a finished download, even
                        // when resumeItem has already cleared that flag.
                        if (!items.get(i).isPaused() && stopReason != EndCause.CANCELED) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("linkUrl", items.get(i).getUrl());
                                object.put("fileName", items.get(i).getFileName() + "." + items.get(i).getExtension());
                                File file = new File(items.get(i).getFilePath());
                                if (file.exists()) {
                                    // Whole megabytes by integer division: 5,767,168 bytes gives 5
                                    // MB, and anything under 1 MiB gives 0 MB.
                                    object.put("fileSize", (file.length() / 1024) / 1024 + " MB");
                                }
                                // Milliseconds elapsed since startDownload recorded the start
                                // time.
                                object.put("time", System.currentTimeMillis() - items.get(i).getStartTime());
                                items.get(i).setStatus(1);

                                // The running notification is cleared before the item leaves the
                                // list; the listener is told only while the network is up.
                                cancelNotification(items.get(i).getId());
                                if (AppUtils.isNetworkAvailable(DownloadService.this))
                                    if (listener != null)
                                        listener.onRemoved(items.get(i));
                                // Kept before removal because the final notification below still
                                // needs the item.
                                DownloadInfo finishedItem = items.get(i);
                                items.remove(items.get(i));
                                // Removing the same index from timers keeps both lists aligned.
                                timers.remove(i);

                                // With total and downloaded both 100 and isDownload already true,
                                // the delayed check shows the complete text.
                                showProgressNotification(finishedItem, 100, 100, false);
                                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.txt_download_success), Toast.LENGTH_LONG).show();
                                // Scans the whole download folder, not just this file.
                                sendMediaScanBroadcast(AppUtils.getDownloadFolder());
                                EventBus.getDefault().post(new BusEvent(5));
                                EventBus.getDefault().post(new BusEvent(file.getPath(), 2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stops after the first reported match. A paused or cancelled match
                            // lets the loop go on.
                            break;
                        }
                    }
                }
            } else {
                // On ERROR, the first matching item's timer is stopped and the cause's name goes
                // to onRenamed; without a listener the loop does not break and stops the timer of
                // every matching item.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFilePath().equals(downloadTask.getFile().toString())) {
                        if (timers.get(i) != null) {
                            timers.get(i).cancel();
                        }
                        if (listener != null) {
                            listener.onRenamed(stopReason.toString(), items.get(i));
                            break;
                        }
                    }
                }
            }
        }
    };

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Creates the item and starts an HLS downloader when the URL contains "m3u8", otherwise the
     * task. The item and its timer are then appended together. The task is kept even for HLS URLs
     * because the item's id and URL come from it. An HLS link that the downloader can't take adds
     * no item and shows an error instead of the start toast.
     */
    public void startDownload(boolean isHLS, String fileName, String extension, String thumbnail, String pageUrl, int downloadType, DownloadTask task) {
        tasks.add(task);
        currentTask = task;
        DownloadInfo info = new DownloadInfo();
        info.setFileName(fileName);
        info.setExtension(extension);
        info.setThumbnail(thumbnail);
        info.setTask(task);
        // Okdownload callbacks find the item only when this equals the task's file path; location
        // /sd/dl, name clip and extension mp4 give /sd/dl/clip.mp4, with the slash added.
        info.setFilePath((storageHelper.getDownloadLocation().endsWith("/") ? storageHelper.getDownloadLocation() : storageHelper.getDownloadLocation() + "/") + fileName + "." + extension);
        info.setUrl(task.getUrl());
        info.setId(task.getId());
        info.setDownloadType(downloadType);
        info.setStatus(0);
        info.setPageUrl(pageUrl);
        info.setPaused(false);
        info.setProgress(0);
        // Mode 1 selects the HLS branches in cancelDownload, completeItem and resumeItem and mode
        // 0 the task branches; it follows isHLS, while the downloader chosen below follows the
        // URL.
        info.setDownloadMode(isHLS ? 1 : 0);
        info.setStartTime(System.currentTimeMillis());
        if (task.getUrl().contains("m3u8")) {
            try {
                M3u8Downloader hlsDownloader = new M3u8Downloader(currentTask.getUrl(), m3u8Callback);
                info.setHlsDownloader(hlsDownloader);
                // HLS progress arrives as a percent, so the total length is 100.
                info.setTotalLength(100);
                if (storageHelper.getDownloadLocation().endsWith("/")) {
                    // The HLS output is always named .mp4 here, whatever extension the item
                    // carries.
                    info.getHlsDownloader().start(storageHelper.getDownloadLocation() + fileName + ".mp4");
                } else {
                    info.getHlsDownloader().start(storageHelper.getDownloadLocation() + "/" + fileName + ".mp4");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The task is taken back out and the method returns before the item, timer,
                // broadcasts and start toast are added, so the lists stay aligned.
                tasks.remove(task);
                Toast.makeText(this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            currentTask.enqueue(downloadListener);

        }

        items.add(info);
        // Five-second watchdog with one-second ticks; onTick does nothing, and onFinish pauses the
        // item and resumes it straight away, restarting a stalled download.
        CountDownTimer timer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                completeItem(info);
                resumeItem(info);
            }
        };
        // Appended right after the item so both lists share the index.
        timers.add(timer);
        EventBus.getDefault().post(new BusEvent("", 2));
        sendStickyAction("TASKCHANNGE");
        Toast.makeText(this, getString(R.string.start_downloads), Toast.LENGTH_LONG).show();
    }

    

    /**
     * Stops the item's download, clears its notification and drops it with its timer; an item not
     * in the list is ignored. The HLS downloader is released or the task cancelled, and that
     * reference on the item is cleared.
     */
    public void cancelDownload(DownloadInfo info) {
        if (items.indexOf(info) == -1) return;
        int idx = items.indexOf(info);
        if (items.get(idx).getDownloadMode() == 1) {
            if (items.get(idx).getHlsDownloader() != null) {
                items.get(idx).getHlsDownloader().release();
            }
            items.get(idx).setHlsDownloader(null);
        } else {
            items.get(idx).getTask().cancel();
            items.get(idx).setTask(null);
        }
        cancelNotification(info.getId());
        try {
            JSONObject object = new JSONObject();
            object.put("linkUrl", items.get(idx).getUrl());
            object.put("fileName", items.get(idx).getFileName() + "." + items.get(idx).getExtension());
            if (!TextUtils.isEmpty(items.get(idx).getContentSize())) {
                object.put("totalLength", items.get(idx).getContentSize());
            }
            object.put("time", System.currentTimeMillis() - items.get(idx).getStartTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removed by index from both lists, keeping them aligned.
        items.remove(idx);
        timers.remove(idx);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Settings are created here, before any client can bind and call startDownload, which
        // reads the download location from them.
        storageHelper = new AppSettings(this);
        super.onCreate();
    }

    /**
     * Sets the bar of builder. Sizes above Integer.MAX_VALUE are halved together until both fit an
     * int, so the bar keeps its ratio.
     */
    static void setScaledProgress(NotificationCompat.Builder builder, long total, long downloaded) {
        // For example, total 6,000,000,000 and downloaded 3,000,000,000: one shift gives
        // 3,000,000,000 and 1,500,000,000, still above the int limit, and a second gives
        // 1,500,000,000 and 750,000,000, which fit at the same half-way mark.
        while (total > Integer.MAX_VALUE || downloaded > Integer.MAX_VALUE) {
            total >>= 1;
            downloaded >>= 1;
        }
        builder.setProgress((int) total, (int) downloaded, false);
    }

    @Override
    public void onDestroy() {
        // Timers are stopped first so that none fires completeItem or resumeItem while the
        // downloads are being released.
        for (CountDownTimer timer : timers) {
            if (timer != null) timer.cancel();
        }
        for (DownloadInfo item : items) {
            if (item.getHlsDownloader() != null) item.getHlsDownloader().release();
            if (item.getTask() != null) item.getTask().cancel();
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a restart with a null intent changes nothing here.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Clears all of the app's notifications when its task is removed from recents, through the
        // manager that the notification code created for this API level; before any notification
        // exists, nothing is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null)
                notificationManager.cancelAll();
        } else if (notificationManagerCompat != null)
            notificationManagerCompat.cancelAll();
    }

    /**
     * Remuxes the item's file to location/fileName.mp4 without re-encoding; the output path is the
     * same whether or not the item is segmented.
     */
    public final void convertWithFfmpeg(DownloadInfo info) {
        try {
            String outFile;
            File file;
            if (info.isSegmented()) {
                outFile = storageHelper.getDownloadLocation() + "/" + info.getFileName() + ".mp4";
                file = new File(outFile);
            } else {
                outFile = storageHelper.getDownloadLocation() + "/" + info.getFileName() + ".mp4";
                file = new File(outFile);
            }
            // An existing output is deleted first, since ffmpeg without -y asks before
            // overwriting.
            if (file.exists()) {
                file.delete();
            }
            // Streams are copied as they are, and aac_adtstoasc rewrites ADTS AAC audio into the
            // form the MP4 container needs.
            String[] command1 = {"ffmpeg", "-i", info.getFilePath(), "-c", "copy", "-bsf:a", "aac_adtstoasc", outFile};
            if (command1.length != 0) {
                runFfmpeg(command1, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the finished HLS item at index i: its notification at 100, the listener, the downloaded
     * flags, the toast, the media scan and the bus events; the item and its timer leave the lists.
     */
    public final void completeHls(int i) {
        try {
            JSONObject object = new JSONObject();
            object.put("linkUrl", items.get(i).getUrl());
            object.put("fileName", items.get(i).getFileName() + "." + items.get(i).getExtension());
            File file = new File(items.get(i).getFilePath());
            if (file.exists()) {
                object.put("fileSize", (file.length() / 1024) / 1024 + " MB");
            }
            object.put("time", System.currentTimeMillis() - items.get(i).getStartTime());

            showProgressNotification(items.get(i), 100, 100, false);
            if (listener != null)
                listener.onComplete(items.get(i));
            // The timer at the same index leaves with the item, keeping the lists aligned.
            items.remove(items.get(i));
            timers.remove(i);
            storageHelper.setActionDownloaded(true);
            storageHelper.setActionDownloadedAudio(true);
            storageHelper.setActionDownloadedLocal(true);
            storageHelper.setActionDownloadedLocalAudio(true);
            // True well before the delayed check posted above runs a second later, so that check
            // shows the complete text rather than pausing and restarting the item.
            isDownload = true;
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.txt_download_success), Toast.LENGTH_LONG).show();
            sendMediaScanBroadcast(AppUtils.getDownloadFolder());
            EventBus.getDefault().post(new BusEvent(5));
            EventBus.getDefault().post(new BusEvent(file.getPath(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the command off the main thread with the ffmpeg program of org.bytedeco:ffmpeg in place of
     * its first word. When it ends with 0, the item completes on the main thread with the .mp4 (the
     * command's last word) as its file.
     */
    public final void runFfmpeg(String[] command1, DownloadInfo info) {
        // Main-looper handler, so completeHls changes the lists and shows its toast on the main
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // JavaCPP extracts the bundled ffmpeg executable and returns its path, which
                // becomes the program to run.
                command1[0] = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);
                // Merging the error output lets one read loop drain everything ffmpeg prints.
                Process process = new ProcessBuilder(command1).redirectErrorStream(true).start();
                // ffmpeg's log is read to its end, so that a full pipe never stops it
                while (process.getInputStream().read() != -1) ;
                // Any other exit code leaves the item as it was, with the status of 1 from
                // onHlsComplete and no completion.
                if (process.waitFor() == 0)
                    main.post(() -> {
                        info.setFilePath(command1[command1.length - 1]);
                        info.setExtension("mp4");
                        // The index is looked up again on the main thread, since the list may have
                        // changed while ffmpeg ran.
                        completeHls(items.indexOf(info));
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public DownloadInfo getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns the live list itself, so a caller's changes affect the service.
     */
    public ArrayList<DownloadInfo> getDownloadItems() {
        return items;
    }

    /**
     * Android O and later go to showChannelNotification; older versions build through the compat
     * manager and decide a second later on a Handler. total and downloaded are fixed per call, so
     * the delayed check judges the counts of this call.
     */
    public final void showProgressNotification(final DownloadInfo info, final long total, final long downloaded, boolean isError) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelNotification(info, total, downloaded, isError);
        } else {
            if (isError) {
                if (notificationManagerCompat == null) {
                    notificationManagerCompat = NotificationManagerCompat.from(this);
                }
                // The channel id here is the file name; compat builders ignore it before Android
                // O.
                notificationBuilder = new NotificationCompat.Builder(this, info.getFileName() + "." + info.getExtension());
                notificationBuilder.setContentTitle(info.getFileName() + "." + info.getExtension()).setContentText("error").setPriority(Color.WHITE);
                try {
                    notificationBuilder.setSmallIcon(R.drawable.ic_downloading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationBuilder.setProgress((int) total, (int) downloaded, false);
                notificationManagerCompat.notify(info.getId(), notificationBuilder.build());

            } else {
                if (notificationManagerCompat == null) {
                    notificationManagerCompat = NotificationManagerCompat.from(this);
                }
                notificationBuilder = new NotificationCompat.Builder(this, info.getFileName() + "." + info.getExtension());
                notificationBuilder.setContentTitle(info.getFileName() + "." + info.getExtension()).setContentText("Downloading...").setPriority(Color.WHITE);

                try {
                    notificationBuilder.setSmallIcon(R.drawable.ic_downloading);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Final reference for the runnable, since each later call replaces the
                // notificationBuilder field; the finished branches below use the field, so they
                // show on whichever builder was made last.
                final NotificationCompat.Builder progressBuilder = notificationBuilder;
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reached means downloaded is at least total - 1, so 99 of 100 counts for
                        // HLS; with isDownload true, the bar is removed and the text says
                        // complete.
                        if (downloaded >= total - 1 && isDownload) {
                            if (notificationBuilder != null) {
                                notificationBuilder.setContentText("Download complete").setProgress(0, 0, false).setContentTitle(info.getFileName() + "." + info.getExtension());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    notificationManager.notify(info.getId(), notificationBuilder.build());
                                } else {
                                    notificationManagerCompat.notify(info.getId(), notificationBuilder.build());
                                }
                            }
                        } else if (downloaded >= total - 1 && !isDownload) {
                            completeItem(info);
                            resumeItem(info);
                            if (notificationBuilder != null) {
                                notificationBuilder.setContentText("Download complete").setProgress(0, 0, false).setContentTitle(info.getFileName() + "." + info.getExtension());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    notificationManager.notify(info.getId(), notificationBuilder.build());
                                } else {
                                    notificationManagerCompat.notify(info.getId(), notificationBuilder.build());
                                }
                            }
                        } else {
                            // Each call either posts, when the last measured gap since
                            // lastNotifyTime exceeds 500 ms, or measures the gap now. With
                            // lastNotifyTime 0, the first call measures a huge gap and the next
                            // posts; afterwards, calls 300 ms and 700 ms after a post only
                            // measure, and the call after them posts.
                            if (lastProgressTime > 500)
                                try {
                                    setScaledProgress(progressBuilder, total, downloaded);
                                    notificationManagerCompat.notify(info.getId(), progressBuilder.build());
                                    lastNotifyTime = System.currentTimeMillis();
                                    lastProgressTime = 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            else {
                                lastProgressTime = new Date().getTime() - lastNotifyTime;
                            }
                        }

                    }
                }, 1000);
            }
        }
    }

    /**
     * For Android O and later: makes sure a low-importance channel exists with the item's URL as
     * its id and its file path as its name, then builds the notification on it. An error is shown
     * at once; progress goes to a ProgressUpdate run a second later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void showChannelNotification(final DownloadInfo info, final long total, final long downloaded, boolean isError) {
        if (isError) {
            CharSequence name = info.getUrl();
            String id = info.getFilePath();
            NotificationChannel mChannel = new NotificationChannel(name.toString(),
                    id, NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Stored in the field that cancelNotification, onTaskRemoved and the delayed updates
            // use on these versions, so it stays null until the first notification.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(name.toString());
            // A channel is created once per URL; later calls reuse it.
            if (notificationChannel == null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(this, name.toString());
            notificationBuilder.setContentTitle(info.getFileName() + "." + info.getExtension()).setContentText("error").setSmallIcon(R.drawable.ic_downloading).setPriority(Color.WHITE);
            notificationBuilder.setProgress((int) total, (int) downloaded, false);


            notificationManager.notify(info.getId(), notificationBuilder.build());


        } else {
            CharSequence name = info.getUrl();
            String id = info.getFilePath();
            NotificationChannel mChannel = new NotificationChannel(name.toString(),
                    id, NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(name.toString());
            if (notificationChannel == null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            // Stored in the shared field before ProgressUpdate is built, because its constructor
            // takes the builder from this field.
            notificationBuilder = new NotificationCompat.Builder(this, name.toString());
            notificationBuilder.setContentTitle(info.getFileName() + "." + info.getExtension()).setContentText("Downloading...").setSmallIcon(R.drawable.ic_downloading).setPriority(Color.WHITE);
            new Handler().postDelayed(new ProgressUpdate(DownloadService.this, downloaded, total, info), 1000);
        }
    }

    /**
     * Sends a sticky broadcast with only the action, so receivers registered later still get the
     * last one.
     */
    public final void sendStickyAction(String action) {
        Intent intent = new Intent(action);
        sendStickyBroadcast(intent);
    }

    /**
     * Pauses the item: an item that is not listed or is already paused returns at once; otherwise
     * the paused flag is set, and the HLS downloader is paused or the task cancelled. Exceptions
     * are printed and ignored.
     */
    public void completeItem(DownloadInfo info) {
        try {
            if (items.indexOf(info) == -1) return;
            int idx = items.indexOf(info);
            if (items.get(idx).isPaused()) return;
            items.get(idx).setPaused(true);
            if (items.get(idx).getDownloadMode() == 1) {
                items.get(idx).getHlsDownloader().pause(info.getFilePath());
            } else {
                if (items.get(idx).getTask() != null) {
                    items.get(idx).getTask().cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is cancelled until a notification has created the manager for this API level.
     */
    public void cancelNotification(final int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) notificationManager.cancel(id);
        } else if (notificationManagerCompat != null)
            notificationManagerCompat.cancel(id);

    }


    /**
     * Restarts a paused item: an item that is not listed or not paused returns at once. An HLS
     * item resumes its downloader, or gets a new one with total 100 when it has none; a task item
     * is enqueued again with the service's listener.
     */
    public void resumeItem(DownloadInfo info) {
        if (items.indexOf(info) == -1) return;
        int idx = items.indexOf(info);
        if (!items.get(idx).isPaused()) return;

        items.get(idx).setPaused(false);
        if (items.get(idx).getDownloadMode() == 1) {
            if (items.get(idx).getHlsDownloader() != null)
                items.get(idx).getHlsDownloader().resume(info.getFilePath());
            else {
                try {
                    M3u8Downloader hlsDownloader = new M3u8Downloader(items.get(idx).getUrl(), m3u8Callback);
                    items.get(idx).setHlsDownloader(hlsDownloader);
                    items.get(idx).setTotalLength(100);

                    // The listed download types are written with their own extension, other types
                    // go to a .mp4 file, both in the location with a slash added when needed.
                    if (info.getDownloadType() == 6
                            || info.getDownloadType() == 1
                            || info.getDownloadType() == 4
                            || info.getDownloadType() == 5
                            || info.getDownloadType() == 3)
                        items.get(idx).getHlsDownloader().start((storageHelper.getDownloadLocation().endsWith("/") ? storageHelper.getDownloadLocation() : storageHelper.getDownloadLocation() + "/") + items.get(idx).getFileName() + "." + items.get(idx).getExtension());
                    else if (storageHelper.getDownloadLocation().endsWith("/")) {
                        items.get(idx).getHlsDownloader().start(storageHelper.getDownloadLocation() + items.get(idx).getFileName() + ".mp4");
                    } else {
                        items.get(idx).getHlsDownloader().start(storageHelper.getDownloadLocation() + "/" + items.get(idx).getFileName() + ".mp4");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        } else {
            items.get(idx).getTask().enqueue(downloadListener);
        }
    }

    /**
     * Callers pass the download folder, so the path given can be a directory.
     */
    public final void sendMediaScanBroadcast(File fileToScan) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        try {
            Uri fileUri;
            fileUri = Uri.fromFile(fileToScan);
            mediaScanIntent.setData(fileUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            // Media scanning is best effort.
        }
    }

    /**
     * Binder returned by onBind; getService hands same-process clients this service instance.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
