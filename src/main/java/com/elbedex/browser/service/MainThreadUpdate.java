/*
 * Posts one throttled progress update on the main thread: it sets the scaled bar, notifies through
 * the service's O-and-later manager and restarts the throttle clock.
 */
package com.elbedex.browser.service;

public class MainThreadUpdate implements Runnable {
    public final ProgressUpdate progressUpdate;

    public MainThreadUpdate(ProgressUpdate progressUpdate) {
        this.progressUpdate = progressUpdate;
    }

    @Override
    public void run() {
        DownloadService.setScaledProgress(progressUpdate.builder, progressUpdate.total, progressUpdate.downloaded);
        progressUpdate.service.notificationManager.notify(progressUpdate.info.getId(), progressUpdate.builder.build());

        progressUpdate.service.lastNotifyTime = System.currentTimeMillis();
        progressUpdate.service.lastProgressTime = 0;
    }
}
