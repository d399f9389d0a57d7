package com.elbedex.browser.service;

/**
 * Posts the throttled progress notification from the main thread and resets the timing fields, so
 * the next interval is measured from now.
 */
public class MainThreadUpdate implements Runnable {
    public final ProgressUpdate progressUpdate;

    public MainThreadUpdate(ProgressUpdate progressUpdate) {
        this.progressUpdate = progressUpdate;
    }

    @Override
    public void run() {
        long total = progressUpdate.total;
        long downloaded = progressUpdate.downloaded;
        while (total > Integer.MAX_VALUE || downloaded > Integer.MAX_VALUE) {
            total >>= 1;
            downloaded >>= 1;
        }
        progressUpdate.builder.setProgress((int) total, (int) downloaded, false);
        progressUpdate.service.notificationManager.notify(progressUpdate.info.getId(), progressUpdate.builder.build());

        progressUpdate.service.lastNotifyTime = System.currentTimeMillis();
        progressUpdate.service.lastProgressTime = 0;
    }
}
