// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.get;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import media.demux.MediaDemuxer;

import us.shandian.giga.io.StoredFileHelper;
import us.shandian.giga.service.DownloadManager;

/**
 * A download in progress: each url is fetched (resumed with a Range request when part of it is
 * there), then the post-processing named psName joins or converts the parts into the target file.
 */
public class DownloadMission extends Mission {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
    public String[] urls;
    public int threads;
    public String psName;
    public String[] psArgs;
    public long nearLength;
    public String recoveryInfo;
    /** Bytes fetched so far, over all urls. */
    public long done;
    public int current;
    /** The cause of the last failure, null when there is none. */
    public Exception error;
    public File partsDir;
    public transient volatile boolean running;
    public transient Thread thread;
    public transient Handler handler;
    public transient Context context;
    public transient long lastUpdate;

    public DownloadMission(String[] urls, StoredFileHelper storage, char kind, String psName) {
        this.urls = urls;
        this.storage = storage;
        this.kind = kind;
        this.psName = psName;
        this.timestamp = System.currentTimeMillis();
    }

    public int getProgress() {
        long total = length > 0 ? length : nearLength;
        return total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
    }

    public boolean hasError() {
        return error != null;
    }

    /** Where url i is fetched to: the target itself when nothing else is needed. */
    public File part(int i) {
        if (psName == null && urls.length == 1 && storage.file != null) return storage.file;
        return new File(partsDir, storage.getName() + ".part" + i);
    }

    public void start(Context context, Handler handler) {
        if (running) return;
        this.context = context;
        this.handler = handler;
        running = true;
        error = null;
        thread = new Thread(this::run, "DownloadMission");
        thread.start();
        post(DownloadManager.MESSAGE_RUNNING);
    }

    public void pause() {
        running = false;
    }

    private void post(int what) {
        if (handler != null) handler.obtainMessage(what, this).sendToTarget();
    }

    private void run() {
        try {
            done = 0;
            for (int i = 0; i <= current && i < urls.length; i++) done += part(i).length();
            for (; current < urls.length; current++) {
                fetch(current);
                if (!running) {
                    post(DownloadManager.MESSAGE_PAUSED);
                    return;
                }
            }
            File output = storage.file != null ? storage.file : new File(partsDir, storage.getName());
            MediaDemuxer demuxer = MediaDemuxer.forName(psName, psArgs);
            if (demuxer != null) {
                File[] parts = new File[urls.length];
                for (int i = 0; i < parts.length; i++) parts[i] = part(i);
                int result = demuxer.run(output, parts);
                if (result != -1) throw new IOException("Post-processing " + psName + " failed: " + result);
                for (File part : parts) part.delete();
            }
            if (storage.file == null) {
                // a document target: the result is copied into it
                try (InputStream in = new FileInputStream(output);
                     OutputStream out = context.getContentResolver().openOutputStream(storage.getUri(), "wt")) {
                    copy(in, out, false);
                }
                output.delete();
            }
            length = done;
            running = false;
            post(DownloadManager.MESSAGE_FINISHED);
        } catch (Exception e) {
            boolean paused = !running;
            running = false;
            if (!paused) error = e;
            post(paused ? DownloadManager.MESSAGE_PAUSED : DownloadManager.MESSAGE_ERROR);
        }
    }

    private void fetch(int i) throws IOException {
        File part = part(i);
        long have = part.exists() ? part.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(urls[i]).openConnection();
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (have > 0) connection.setRequestProperty("Range", "bytes=" + have + "-");
        int code = connection.getResponseCode();
        try {
            if (code == 416 && have > 0) return;
            if (code == 200) {
                done -= have;
                have = 0;
            } else if (code != 206) {
                throw new IOException("HTTP " + code + " for " + urls[i]);
            }
            if (connection.getContentLengthLong() > 0 && urls.length == 1) length = have + connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part, have > 0)) {
                copy(in, out, true);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream in, OutputStream out, boolean count) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
            if (!count) continue;
            done += read;
            if (!running) return;
            long now = SystemClock.elapsedRealtime();
            if (now - lastUpdate > 500) {
                lastUpdate = now;
                post(DownloadManager.MESSAGE_PROGRESS);
            }
        }
    }
}
