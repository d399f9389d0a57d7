/*
 * Runs one second after a channel notification is built on Android O and later, and decides from
 * that call's counts what the item's notification shows: the complete text, a pause and restart of
 * an item that reached its length before the service marked a download finished, or a throttled
 * progress bar. Reached means downloaded is at least total - 1, so 99 of 100 counts for HLS.
 */
package com.elbedex.browser.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import app.download.model.DownloadInfo;

public class ProgressUpdate implements Runnable {
    public final long downloaded;
    public final long total;
    public final DownloadInfo info;
    public final DownloadService service;
    public final NotificationCompat.Builder builder;

    public ProgressUpdate(DownloadService service, long downloaded, long total, DownloadInfo info) {
        this.service = service;
        this.downloaded = downloaded;
        this.total = total;
        this.info = info;
        // Read at construction, so showChannelNotification must set the service's builder first;
        // later calls replace that field but not this reference.
        this.builder = service.notificationBuilder;
    }

    @Override
    public void run() {
        if (downloaded >= total - 1 && service.isDownload) {
            if (builder != null) {
                builder.setContentText("Download complete").setProgress(0, 0, false).setContentTitle(info.getFileName() + "." + info.getExtension());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.notificationManager.notify(info.getId(), builder.build());
                } else {
                    service.notificationManagerCompat.notify(info.getId(), builder.build());
                }
            }
        } else if (downloaded >= total - 1 && !service.isDownload) {
            service.completeItem(info);
            service.resumeItem(info);
            if (builder != null) {
                builder.setContentText("Download complete").setProgress(0, 0, false).setContentTitle(info.getFileName() + "." + info.getExtension());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.notificationManager.notify(info.getId(), builder.build());
                } else {
                    service.notificationManagerCompat.notify(info.getId(), builder.build());
                }
            }
        } else {
            // This path waits for more than 1000 ms since the last post, twice the older path's
            // threshold, and posts the bar update to the main Looper.
            if (service.lastProgressTime > 1000) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new MainThreadUpdate(this));
            } else {
                service.lastProgressTime = new Date().getTime() - service.lastNotifyTime;
            }
        }
    }
}
