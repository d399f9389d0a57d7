package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elbedex.browser.service.DownloadService;
import com.liulishuo.okdownload.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import app.download.model.DownloadCallback;
import app.download.model.DownloadInfo;

/**
 * The screens' way to the browser's DownloadService: starts and binds it (through the application
 * context) on first use and runs the requests made before it is bound once it is.
 */
public class DownloadManager2 {
    public static DownloadService service;
    private static final List<Runnable> pending = new ArrayList<>();

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((DownloadService.LocalBinder) binder).getService();
            for (Runnable request : pending) request.run();
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    // Runs the request now, or once the service is bound.
    public static void withService(Context context, Runnable request) {
        if (service != null) {
            request.run();
            return;
        }
        pending.add(request);
        if (pending.size() == 1) {
            Context app = context.getApplicationContext();
            Intent intent = new Intent(app, DownloadService.class);
            app.startService(intent);
            app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void startDownload(Context context, boolean isHLS, String fileName, String extension, String thumbnail, String pageUrl, int downloadType, DownloadTask task) {
        withService(context, () -> service.startDownload(isHLS, fileName, extension, thumbnail, pageUrl, downloadType, task));
    }

    public static void setCallback(Context context, DownloadCallback callback) {
        withService(context, () -> service.setListener(callback));
    }

    public static DownloadInfo getCurrentDownload() {
        return service == null ? null : service.getCurrentItem();
    }

    public static void pauseDownload(DownloadInfo info) {
        if (service != null) service.completeItem(info);
    }

    public static void resumeDownload(DownloadInfo info, Context context) {
        withService(context, () -> service.resumeItem(info));
    }

    public static void removeDownload(DownloadInfo info) {
        if (service != null) service.cancelDownload(info);
    }
}
