/*
 * Hands a file download to the system DownloadManager. Each incoming intent carries a source URL,
 * a destination folder and a name in its extras. onHandleIntent reads them on the IntentService
 * worker thread, and enqueueDownload queues a request that saves to folder/name.mp3. The system
 * performs the transfer itself, so the service is done once the request is queued.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

public class DownloadFreeSourceService extends IntentService {

    public DownloadFreeSourceService() {
        super("DownloadFreeSourceService");
    }

    public final void enqueueDownload(String url, String path, String name) {
        try {
            DownloadManager downloadManager = (DownloadManager)
                    getSystemService(Context.DOWNLOAD_SERVICE);
            Uri parse = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(parse);
            // Either mobile data or Wi-Fi may carry the transfer, and a notification stays visible
            // after it completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("Downloading: " + name);
            request.setVisibleInDownloadsUi(true);
            // Example: path /storage/emulated/0/Music and name Song give
            // /storage/emulated/0/Music/Song.mp3.
            request.setDestinationUri(Uri.fromFile(new File(path + "/" + name + ".mp3")));
            downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        enqueueDownload(intent.getStringExtra("com.music.ms_downloader_v3.download"),
                intent.getStringExtra("com.music.ms_downloader_v3.destination"),
                intent.getStringExtra("com.music.ms_downloader_v3.songname"));
    }
}
