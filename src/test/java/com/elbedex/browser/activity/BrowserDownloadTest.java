package com.elbedex.browser.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.AppStart;
import com.elbedex.browser.R;
import com.elbedex.browser.service.DownloadService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bytedeco.javacpp.Loader;

import analytics.AppUtils;
import app.download.model.DownloadInfo;
import util.DownloadManager2;

/** The browser's downloads: a link found on a page, DownloadService (OkDownload, HLS), the downloading screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {
    private final byte[] slow = new byte[2_600_000];
    private HttpServer server;
    private String base;
    private final AtomicInteger failures = new AtomicInteger();

    /** Sends body (or the asked Range of it) in 32 KB pieces, pausing pauseMs after each. */
    private static void send(HttpExchange exchange, byte[] body, int pauseMs) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        int to = range == null || range.endsWith("-") ? body.length - 1 : Integer.parseInt(range.replaceAll(".*-(\\d+)", "$1"));
        if (range != null) exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; at += 32_768) {
                out.write(body, at, Math.min(32_768, to + 1 - at));
                out.flush();
                Thread.sleep(pauseMs);
            }
        } catch (IOException | InterruptedException e) {
            // the client hung up (a paused or cancelled download)
        }
    }

    private static byte[] segment(int i) {
        byte[] data = new byte[1000];
        java.util.Arrays.fill(data, (byte) ('a' + i));
        return data;
    }

    @Before
    public void setUp() throws IOException {
        DownloadManager2.service = null;
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        new java.util.Random(1).nextBytes(slow);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/slow.mp4", exchange -> send(exchange, slow, 150));
        server.createContext("/slower.mp4", exchange -> send(exchange, java.util.Arrays.copyOf(slow, 1_000_000), 100));
        server.createContext("/error.mp4", exchange -> {
            failures.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/hls/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(5);
            if (name.endsWith(".m3u8")) {
                String list = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + (name.equals("index.m3u8") ? "#EXT-X-MAP:URI=\"s3.mp4\"\n#EXTINF:2,\ns0.m4s\n#EXTINF:2,\ns1.m4s\n#EXTINF:2,\ns2.m4s\n" : "#EXTINF:2,\ns0.ts\n#EXTINF:2,\ngone.ts\n")
                        + "#EXT-X-ENDLIST\n";
                send(exchange, list.getBytes(StandardCharsets.UTF_8), 0);
            } else if (name.startsWith("s")) {
                send(exchange, segment(name.charAt(1) - '0'), 0);
            } else {
                failures.incrementAndGet();
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Robolectric runs no service: this hosts DownloadService for DownloadManager2's bindService, as Android would. */
    private static DownloadService hostService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Job 41: a video the page's script reports through the bridge shows the download button; its chooser's pick is downloaded by DownloadService. */
    @Test
    public void mediaFoundOnAPageIsDownloaded() throws Exception {
        byte[] clip = new byte[1_100_000];
        new java.util.Random(2).nextBytes(clip);
        File media = new File(AppStart.media, "clip.mp4");
        Files.write(media.toPath(), clip);
        try {
            BrowserActivity browser = BrowserTest.openBrowser().get();
            DownloadService service = hostService();
            ((BrowserActivity.JsBridge) shadowOf(browser.webView).getJavascriptInterface("ButtonRecognizer"))
                    .onVideoSrcItercept(AppStart.server.url() + "/download/clip/clip.mp4");
            BrowserTest.waitFor(() -> browser.downloadLayout.getVisibility() == View.VISIBLE);

            tap(browser.downloadButton);
            RecyclerView rows = ShadowAlertDialog.getLatestDialog().findViewById(R.id.recyclerDownloads);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            rows.getChildAt(0).performClick();
            File file = new File(browser.appConfig.getDownloadLocation(), "clip.mp4");
            BrowserTest.waitFor(() -> service.tasks.size() == 1 && service.getDownloadItems().isEmpty());
            assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        } finally {
            media.delete();
        }
    }

    /** Job 42: DownloadService fetches a link with OkDownload: a progress notification while it runs, "Download complete" at its end. */
    @Test
    public void downloadShowsProgressNotifications() throws Exception {
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/slower.mp4", "", browser.appConfig, "slower.mp4", 0, false);
        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean[] progress = {false};
        // OkDownload reports progress every 3 s, the notification follows one report later: the clock runs 4 times faster
        BrowserTest.waitFor(200, () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                progress[0] |= n.extras.getInt(Notification.EXTRA_PROGRESS) > 0;
            }
            return service.tasks.size() == 1 && service.getDownloadItems().isEmpty();
        });
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(progress[0]);
        assertEquals("Download complete", String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(1_000_000, new File(browser.appConfig.getDownloadLocation(), "slower.mp4").length());
    }

    /** Job 43: an m3u8 link handed to DownloadService: M3u8Downloader fetches every segment of a fragmented-MP4 playlist into one file. */
    @Test
    public void playlistSegmentsJoinIntoOneFile() throws Exception {
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/hls/index.m3u8", "", browser.appConfig, "video.mp4", 0, true);
        File file = new File(browser.appConfig.getDownloadLocation(), "video.mp4");
        BrowserTest.waitFor(() -> service.items.isEmpty() && file.length() == 4000);
        byte[] joined = new byte[4000];
        for (int i = 0; i < 4; i++) System.arraycopy(segment((i + 3) % 4), 0, joined, 1000 * i, 1000);
        assertArrayEquals(joined, Files.readAllBytes(file.toPath()));
    }

    /** Job 43: an HLS download paused and resumed at once while a slow segment loads (the stall timer's restart) still ends as one whole file. */
    @Test
    public void playlistPausedAndResumedAtOnceFinishes() throws Exception {
        server.createContext("/slowhls/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(9);
            send(exchange, name.equals("index.m3u8") ? "#EXTM3U\n#EXT-X-MAP:URI=\"s3.mp4\"\n#EXTINF:2,\ns0.m4s\n#EXTINF:2,\ns1.m4s\n#EXTINF:2,\ns2.m4s\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8)
                    : segment(name.charAt(1) - '0'), 400);
        });
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/slowhls/index.m3u8", "", browser.appConfig, "video.mp4", 0, true);
        BrowserTest.waitFor(() -> service.items.size() == 1 && service.items.get(0).getCurrentOffset() > 0);
        service.completeItem(service.items.get(0));
        service.resumeItem(service.items.get(0));

        File file = new File(browser.appConfig.getDownloadLocation(), "video.mp4");
        BrowserTest.waitFor(() -> service.items.isEmpty() && file.length() == 4000);
        byte[] joined = new byte[4000];
        for (int i = 0; i < 4; i++) System.arraycopy(segment((i + 3) % 4), 0, joined, 1000 * i, 1000);
        assertArrayEquals(joined, Files.readAllBytes(file.toPath()));
    }

    /** Job 43: a playlist of MPEG-TS segments is joined into video.ts, which ffmpeg makes into video.mp4; then the item leaves the list. */
    @Test
    public void transportStreamPlaylistBecomesMp4() throws Exception {
        File ts = File.createTempFile("test", ".ts");
        Process make = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=1.5:s=64x48:r=10",
                "-f", "lavfi", "-i", "sine=d=1.5", "-c:v", "mpeg4", "-c:a", "aac", ts.getPath()).start();
        assertEquals(0, make.waitFor());
        byte[] stream = Files.readAllBytes(ts.toPath());
        int third = stream.length / 188 / 3 * 188;
        server.createContext("/ts/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(4);
            int i = name.charAt(1) - '0';
            send(exchange, name.equals("play.m3u8") ? "#EXTM3U\n#EXTINF:1,\ns0.ts\n#EXTINF:1,\ns1.ts\n#EXTINF:1,\ns2.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8)
                    : java.util.Arrays.copyOfRange(stream, i * third, i == 2 ? stream.length : (i + 1) * third), 0);
        });
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/ts/play.m3u8", "", browser.appConfig, "video.mp4", 0, true);
        BrowserTest.waitFor(() -> service.tasks.size() == 1 && service.items.isEmpty());

        File mp4 = new File(browser.appConfig.getDownloadLocation(), "video.mp4");
        assertArrayEquals(stream, Files.readAllBytes(new File(browser.appConfig.getDownloadLocation(), "video.ts").toPath()));
        String boxes = new String(Files.readAllBytes(mp4.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals("ftyp", boxes.substring(4, 8));
        assertTrue(boxes.contains("moov"));
        assertTrue(java.util.regex.Pattern.compile("hdlr.{8}vide", java.util.regex.Pattern.DOTALL).matcher(boxes).find());
        assertTrue(java.util.regex.Pattern.compile("hdlr.{8}soun", java.util.regex.Pattern.DOTALL).matcher(boxes).find());
        assertTrue(ShadowToast.showedToast(browser.getString(R.string.txt_download_success)));
        ts.delete();
    }

    /** Jobs 44, 42: DownloadingActivity (the browser's downloading button) lists the running downloads with their progress; a row's buttons pause, resume and delete its download in DownloadService, and the resumed one finishes and leaves the list. */
    @Test
    public void downloadingScreenPausesResumesDeletes() throws Exception {
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/slow.mp4", "", browser.appConfig, "first.mp4", 0, false);
        AppUtils.startDownload(browser, base + "/slow.mp4", "", browser.appConfig, "second.mp4", 0, false);
        // OkDownload reports the offset every 3 s of the looper's clock: it runs 4 times faster here.
        BrowserTest.waitFor(200, () -> service.items.size() == 2 && service.items.get(1).getCurrentOffset() > 0);
        DownloadInfo first = service.items.get(0);
        DownloadInfo second = service.items.get(1);

        browser.downloadingIcon.performClick();
        DownloadingActivity screen = Robolectric.buildActivity(DownloadingActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recyclerProgress);
        View row = BrowserTest.row(list, R.id.txtVideoName, "second.mp4");
        assertTrue(((ProgressBar) row.findViewById(R.id.pbProgress)).getProgress() > 0);

        row.findViewById(R.id.imgPlayPauseProcess).performClick();
        assertTrue(second.isPaused());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        long pausedAt = second.getCurrentOffset();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(pausedAt, second.getCurrentOffset());

        row.findViewById(R.id.imgPlayPauseProcess).performClick();
        assertFalse(second.isPaused());
        BrowserTest.waitFor(200, () -> second.getCurrentOffset() > pausedAt);
        BrowserTest.row(list, R.id.txtVideoName, "first.mp4").findViewById(R.id.imgCancelProgress).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList(second), service.items);
        assertFalse(new File(first.getFilePath()).exists());

        BrowserTest.waitFor(200, () -> service.items.isEmpty() && list.getAdapter().getItemCount() == 0);
        assertArrayEquals(slow, Files.readAllBytes(new File(second.getFilePath()).toPath()));
    }

    /** Job 42: the stall timer's restart (completeItem, then resumeItem at once) is not reported as a finished download; the transfer goes on to the whole file. */
    @Test
    public void stallRestartIsNotReportedDone() throws Exception {
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/slower.mp4", "", browser.appConfig, "slower.mp4", 0, false);
        BrowserTest.waitFor(200, () -> service.items.size() == 1 && service.items.get(0).getCurrentOffset() > 0);
        DownloadInfo item = service.items.get(0);

        service.completeItem(item);
        service.resumeItem(item);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(java.util.Collections.singletonList(item), service.items);
        assertFalse(ShadowToast.showedToast(browser.getString(R.string.txt_download_success)));

        BrowserTest.waitFor(200, () -> service.items.isEmpty());
        assertArrayEquals(java.util.Arrays.copyOf(slow, 1_000_000), Files.readAllBytes(new File(item.getFilePath()).toPath()));
    }

    /** Jobs 42, 43: a failed download is kept, not reported done: a link the server answers 500, an HLS playlist whose second segment is missing; a playlist link that can't be read is not listed. */
    @Test
    public void failedDownloadsAreNotReportedDone() throws Exception {
        BrowserActivity browser = BrowserTest.openBrowser().get();
        DownloadService service = hostService();
        AppUtils.startDownload(browser, base + "/error.mp4", "", browser.appConfig, "error.mp4", 0, false);
        AppUtils.startDownload(browser, base + "/hls/broken.m3u8", "", browser.appConfig, "broken.mp4", 0, true);
        AppUtils.startDownload(browser, "blob:" + base + "/hls/index.m3u8", "", browser.appConfig, "blob.mp4", 0, true);
        BrowserTest.waitFor(() -> failures.get() >= 2 && service.items.size() == 2 && service.items.get(1).getCurrentOffset() == 50);
        assertTrue(ShadowToast.showedToast(browser.getString(R.string.general_error)));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertEquals(2, service.items.size());
        assertEquals(50, service.items.get(1).getCurrentOffset());
        assertFalse(new File(browser.appConfig.getDownloadLocation(), "error.mp4").exists());
        assertArrayEquals(segment(0), Files.readAllBytes(new File(service.items.get(1).getFilePath()).toPath()));
        assertFalse(ShadowToast.showedToast(browser.getString(R.string.txt_download_success)));
    }
}
