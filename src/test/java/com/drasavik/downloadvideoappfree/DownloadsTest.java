package com.drasavik.downloadvideoappfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.core.download.BottomSheetDownloadFragment;
import com.drasavik.downloadvideoappfree.core.myfile.download.DownloadingFragment;
import com.drasavik.downloadvideoappfree.core.myfile.entity.ConvertEvent;
import com.drasavik.downloadvideoappfree.service.player.DownloadSelectDialog;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerService;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.archive.ArchiveUrls;
import app.core.AppPreferences;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.service.DownloadManagerService;

/**
 * Downloads from the start: a result's link (archive metadata from a local server) opens the quality
 * sheet, a tap downloads into a temporary download folder, My files → Downloading shows the missions.
 * The server sends the video a quarter at a time; each further quarter waits for gate.release().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.ShadowSdCard.class)
public class DownloadsTest {
    static File sdCard;

    /** The host has an SD card (the download path setting counts only then); Robolectric gives one storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return new File[]{getExternalFilesDir(type), sdCard};
        }
    }

    private static final int QUARTER = 16 * 1024;
    private static final String META = "{\"files\":[{\"name\":\"clip.mp4\",\"height\":\"360\",\"size\":\"65536\",\"length\":\"10\"},"
            + "{\"name\":\"broken.mp4\",\"height\":\"240\",\"size\":\"100\",\"length\":\"10\"}],"
            + "\"metadata\":{\"title\":\"Clip\",\"uploader\":\"U\"}}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Semaphore gate = new Semaphore(0);
    private final AtomicInteger requests = new AtomicInteger();
    private final byte[] body = new byte[4 * QUARTER];
    private HttpServer server;
    private File downloads;
    private DownloadManagerService service;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/metadata/clip", exchange -> send(exchange, 200, META.getBytes()));
        server.createContext("/download/clip/clip.mp4", this::media);
        server.createContext("/download/clip/broken.mp4", exchange -> send(exchange, 500, new byte[0]));
        server.start();
        sdCard = folder.newFolder("sdcard");
        downloads = folder.newFolder("downloads");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(analytics.AppUtils.hasSdCard(app));
        new AppPreferences(app).setDownloadPath(downloads.getPath());
        MainActivity.myFileFragment = null;
        main = AppStart.launch();
        service = AppStart.downloads;
        ArchiveUrls.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // the screen goes to the background, so its fragments no longer hear the next test's events
        AppStart.mainScreen.pause().stop();
        service.manager.pauseAllMissions();
        gate.release(100);
        server.stop(0);
        ArchiveUrls.HOST = AppStart.server.url();
        EventBus.getDefault().removeStickyEvent(ConvertEvent.class);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The video, from the Range start if one is asked, a quarter at a time; each further quarter waits for the gate. */
    private void media(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int at = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (at > 0) exchange.getResponseHeaders().add("Content-Range", "bytes " + at + "-" + (body.length - 1) + "/" + body.length);
        exchange.sendResponseHeaders(at > 0 ? 206 : 200, body.length - at);
        int me = requests.incrementAndGet();
        try (OutputStream out = exchange.getResponseBody()) {
            while (at < body.length) {
                // a request that a newer one (a resume) replaced gives up
                while (at > 0 && at % QUARTER == 0 && !gate.tryAcquire()) {
                    if (requests.get() != me) return;
                    LockSupport.parkNanos(10_000_000L);
                }
                int end = (at / QUARTER + 1) * QUARTER;
                out.write(body, at, end - at);
                out.flush();
                at = end;
            }
        }
    }

    /** Runs the main looper (and what the app started on the download service) until done, 10 s at most. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppStart.runStartedServices();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** As a result's download button does: the link request, then a tap on the sheet's video row. */
    private BottomSheetDownloadFragment openSheet() throws InterruptedException {
        main.requestVideoLink("clip", "clip", "Clip", "10");
        await(() -> main.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment") != null);
        BottomSheetDownloadFragment sheet = (BottomSheetDownloadFragment)
                main.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment");
        await(() -> sheet.downloader != null && row(sheet.rootView, R.id.rc_video_download, 1) != null);
        return sheet;
    }

    private static View row(View root, int list, int position) {
        return ((RecyclerView) root.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private void tapVideo(int position) throws InterruptedException {
        row(openSheet().rootView, R.id.rc_video_download, position).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment") == null);
    }

    /** My files, then its Downloading tab. */
    private DownloadingFragment openDownloads() throws InterruptedException {
        main.nvMain.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((TabLayout) main.findViewById(2131363188)).getTabAt(0).select();
        DownloadingFragment tab = MainActivity.myFileFragment.downloadingFragment;
        await(() -> tab.adapter != null);
        return tab;
    }

    private DownloadMission pending(int index) {
        return service.manager.missionsPending.get(index);
    }

    private static String status(DownloadingFragment tab, int position) {
        return ((TextView) row(tab.getView(), R.id.horizontal_recycler_view, position).findViewById(R.id.txt_mission_status)).getText().toString();
    }

    private static int progress(DownloadingFragment tab, int position) {
        return ((ProgressBar) row(tab.getView(), R.id.horizontal_recycler_view, position).findViewById(R.id.pb_mission)).getProgress();
    }

    /** Lets the next progress event through (they come at most every 0.5 s), then opens the gate for one quarter. */
    private void nextQuarter(long expectedDone) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        gate.release();
        await(() -> pending(0).done == expectedDone);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Job 17: a video stream downloads; the Downloading tab shows its progress live, then finished. */
    @Test
    public void videoDownloadShowsLiveProgressThenFinished() throws Exception {
        tapVideo(0);
        DownloadingFragment tab = openDownloads();
        await(() -> pending(0).done == QUARTER);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(25, progress(tab, 0));

        nextQuarter(2 * QUARTER);
        assertEquals(50, progress(tab, 0));
        assertTrue(status(tab, 0).startsWith("50%"));

        gate.release(2);
        await(() -> service.manager.missionsFinished.size() == 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(status(tab, 0).startsWith("Finished"));
        assertEquals(body.length, new File(downloads, "Clip (360p).mp4").length());
    }

    /** Mend DownloadingFragment.java: a sticky ConvertEvent is handled once, so the fragment registering again does not lose the saved file. */
    @Test
    public void convertEventHandledOnce() throws Exception {
        openDownloads();
        File out = new File(downloads, "Clip.mp3");
        File tmp = new File(downloads, "Clip.tmp");
        Files.write(out.toPath(), new byte[]{1});
        Files.write(tmp.toPath(), new byte[]{2, 3});
        EventBus.getDefault().postSticky(new ConvertEvent(DownloadingFragment.class.getName(), new File[]{out, tmp}));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{2, 3}, Files.readAllBytes(out.toPath()));

        AppStart.mainScreen.pause().stop();
        AppStart.mainScreen.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(out.exists());
        assertArrayEquals(new byte[]{2, 3}, Files.readAllBytes(out.toPath()));
    }

    /** Job 20: pause and resume go on from where they were; delete hides the row, undo brings it back, the delete goes through after 5 s; a server error shows as failed. */
    @Test
    public void pauseResumeDeleteWithUndoAndServerError() throws Exception {
        tapVideo(0);
        DownloadingFragment tab = openDownloads();
        await(() -> pending(0).done == QUARTER);
        View row = row(tab.getView(), R.id.horizontal_recycler_view, 0);
        row.findViewById(R.id.btn_mission_toggle).performClick();
        gate.release();
        await(() -> !pending(0).thread.isAlive());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long paused = pending(0).done;
        assertTrue(status(tab, 0).startsWith("Paused"));

        row.findViewById(R.id.btn_mission_toggle).performClick();
        await(() -> requests.get() == 2);
        long expected = (paused / QUARTER + 1) * QUARTER;
        nextQuarter(expected);
        assertEquals(expected * 100 / body.length, progress(tab, 0));

        row.findViewById(R.id.btn_mission_delete).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, tab.adapter.getItemCount());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // the snackbar's discard action undoes the delete
        tab.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, tab.adapter.getItemCount());
        row(tab.getView(), R.id.horizontal_recycler_view, 0).findViewById(R.id.btn_mission_delete).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(service.manager.missionsPending.isEmpty());
        assertFalse(new File(downloads, "Clip (360p).mp4").exists());

        tapVideo(1);
        await(() -> pending(0).hasError());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(status(tab, 0).startsWith("Failed: HTTP 500"));
    }

    /** Job 22: the sheet marks a quality whose file was downloaded, and only that one. */
    @Test
    public void sheetMarksDownloadedQuality() throws Exception {
        gate.release(3);
        tapVideo(0);
        await(() -> service.manager.missionsFinished.size() == 1);
        BottomSheetDownloadFragment sheet = openSheet();
        assertEquals(View.VISIBLE, row(sheet.rootView, R.id.rc_video_download, 0).findViewById(R.id.imQuality).getVisibility());
        assertEquals(View.GONE, row(sheet.rootView, R.id.rc_video_download, 1).findViewById(R.id.imQuality).getVisibility());
    }

    /** Job 22 (branch): a sheet that the system recreates with its screen (e.g. turned) has no video, and it goes instead of showing empty lists. */
    @Test
    public void recreatedSheetGoes() throws Exception {
        openSheet();
        AppStart.mainScreen.recreate();
        main = AppStart.mainScreen.get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment") == null);
    }

    /**
     * Job 21: the service player's download button: VideoPlayerService.reloadUrl fetches the link and shows
     * DownloadSelectDialog, whose tap downloads. The floating player runs below API 26 only, so the test starts
     * at reloadUrl, which the player's download and reload buttons call.
     */
    @Test
    public void servicePlayerDownloadDialog() throws Exception {
        gate.release(3);
        VideoPlayerService player = Robolectric.buildService(VideoPlayerService.class).create().get();
        player.initLoadingDialog();
        player.reloadUrl("clip");
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadSelectDialog
                && ((DownloadSelectDialog) ShadowDialog.getLatestDialog()).downloadHelper != null);
        DownloadSelectDialog dialog = (DownloadSelectDialog) ShadowDialog.getLatestDialog();
        dialog.videoList.getLayoutManager().findViewByPosition(0).performClick();
        assertFalse(dialog.isShowing());
        await(() -> service.manager.missionsFinished.size() == 1);
        assertEquals(body.length, new File(downloads, "Clip (360p).mp4").length());
    }

    /** Mend DownloadSelectDialog.java: a tap on a stream before the download service has connected does not crash. */
    @Test
    public void serviceDownloadDialogTapBeforeConnect() throws Exception {
        // the download service has not connected by the time of the tap
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadManagerService.class));
        VideoPlayerService player = Robolectric.buildService(VideoPlayerService.class).create().get();
        player.initLoadingDialog();
        player.reloadUrl("clip");
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadSelectDialog
                && ((DownloadSelectDialog) ShadowDialog.getLatestDialog()).videoList.getLayoutManager().findViewByPosition(0) != null);
        DownloadSelectDialog dialog = (DownloadSelectDialog) ShadowDialog.getLatestDialog();
        dialog.videoList.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(dialog.isShowing());
    }

    /** Mend VideoPlayerService.java (onError): reloadUrl for a clip the server does not have dismisses the loading dialog. */
    @Test
    public void servicePlayerDownloadLinkError() throws Exception {
        VideoPlayerService player = Robolectric.buildService(VideoPlayerService.class).create().get();
        player.initLoadingDialog();
        player.reloadUrl("missing");
        assertTrue(player.loadingDialog.isShowing());
        await(() -> !player.loadingDialog.isShowing());
    }
}
