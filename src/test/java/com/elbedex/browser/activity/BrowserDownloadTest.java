package com.elbedex.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;
import com.elbedex.browser.entity.ItemDirectLink;
import com.elbedex.browser.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import analytics.AppUtils;

/** A media link the browser found, picked in its download dialog, is fetched by DownloadService into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {

    @Test
    public void pickedLinkIsDownloaded() throws Exception {
        byte[] body = new byte[1_500_000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppUtils.initSdk(app);
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                    new ComponentName(app, DownloadService.class), service.onBind(null));

            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            ItemDirectLink link = new ItemDirectLink();
            link.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            link.setName("clip.mp4");
            activity.downloadLinks.add(link);
            activity.showDownloadDialog();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            RecyclerView rows = dialog.findViewById(R.id.recyclerDownloads);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            rows.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            File file = new File(activity.appConfig.getDownloadLocation(), "clip.mp4");
            for (int i = 0; i < 100 && !service.getDownloadItems().isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(service.getDownloadItems().isEmpty());
            assertEquals(body.length, file.length());
        } finally {
            server.stop(0);
        }
    }
}
