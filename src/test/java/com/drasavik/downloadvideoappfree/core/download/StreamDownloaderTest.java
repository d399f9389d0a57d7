package com.drasavik.downloadvideoappfree.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.drasavik.downloadvideoappfree.service.music.DownloadFreeSourceService;
import com.pridedex.source1.common.model.Stream;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.shandian.giga.io.StoredDirectoryHelper;
import us.shandian.giga.service.DownloadManagerService;

/**
 * Downloads as the quality sheet hands them to StreamDownloader (the sheet itself: DownloadsTest), run by
 * DownloadManagerService from a local server that serves the test media (src/test/data/media/demux), with
 * post-processing, into temporary audio and video folders; and the free-source service's system download.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamDownloaderTest {
    private static final File MEDIA = new File("src/test/data/media/demux");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private StoredDirectoryHelper audio, video;
    private DownloadManagerService service;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(MEDIA, exchange.getRequestURI().getPath());
            byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        audio = new StoredDirectoryHelper(folder.newFolder("audio"), "audio");
        video = new StoredDirectoryHelper(folder.newFolder("video"), "video");
        service = Robolectric.buildService(DownloadManagerService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Stream stream(String format, String file, String resolution, Stream secondary) {
        return new Stream(format, base + file, resolution, new File(MEDIA, file).length(), secondary);
    }

    /** Runs the started download until done, 5 s at most. */
    private void run(BooleanSupplier done) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) service.onStartCommand(started, 0, 1);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Downloads the stream as the sheet does and returns the finished file's bytes. */
    private byte[] download(boolean isAudio, String title, Stream stream, File expected) throws Exception {
        int finished = service.manager.missionsFinished.size();
        new StreamDownloader(app, audio, video, service.manager).download(isAudio, "https://example.org/watch", title, stream);
        run(() -> service.manager.missionsFinished.size() > finished);
        assertEquals(expected, service.manager.missionsFinished.get(0).storage.file);
        return Files.readAllBytes(expected.toPath());
    }

    private static int count(byte[] data, String type) {
        int found = 0;
        for (int i = 0; i + 4 <= data.length; i++) if (new String(data, i, 4).equals(type)) found++;
        return found;
    }

    /** Job 18: audio streams: a DASH m4a becomes an M4A file, webm (opus) becomes Ogg, both saved as "<title> (<bitrate>k).mp3". */
    @Test
    public void audioStreamsAreDownloadedAndConverted() throws Exception {
        byte[] m4a = download(true, "A/B song", stream("m4a", "dash.m4a", "128", null), new File(audio.directory, "A_B song (128k).mp3"));
        assertEquals("ftypM4A ", new String(m4a, 4, 8));
        assertTrue(m4a.length > new File(MEDIA, "dash.m4a").length() / 2);

        byte[] ogg = download(true, "A/B song", stream("weba", "opus.weba", "160", null), new File(audio.directory, "A_B song (160k).mp3"));
        assertEquals("OggS", new String(ogg, 0, 4));
        assertEquals(2, audio.directory.list().length);
    }

    /** Job 19: a video stream with a separate audio stream: both are fetched and muxed into one MP4 with two tracks. */
    @Test
    public void videoWithSeparateAudioIsMuxedIntoOneFile() throws Exception {
        Stream sound = stream("m4a", "dash.m4a", "128", null);
        byte[] mp4 = download(false, "Clip", stream("mp4", "dash.m4a", "720p", sound), new File(video.directory, "Clip (720p).mp4"));
        assertEquals("ftyp", new String(mp4, 4, 4));
        assertEquals(2, count(mp4, "trak"));
        assertEquals(1, video.directory.list().length);
    }

    /** Job 23: DownloadFreeSourceService turns its intent into a system download of <destination>/<name>.mp3. */
    @Test
    public void freeSourceIntentEnqueuesSystemDownload() {
        Intent intent = new Intent(app, DownloadFreeSourceService.class)
                .putExtra("com.music.ms_downloader_v3.download", base + "opus.weba")
                .putExtra("com.music.ms_downloader_v3.destination", audio.directory.getPath())
                .putExtra("com.music.ms_downloader_v3.songname", "Song");
        Robolectric.buildIntentService(DownloadFreeSourceService.class, intent).create().get().onHandleIntent(intent);

        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, system.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(0));
        assertEquals(Uri.parse(base + "opus.weba"), request.getUri());
        assertEquals(Uri.fromFile(new File(audio.directory, "Song.mp3")), request.getDestination());
        assertEquals("Downloading: Song", request.getTitle());
    }

    /** Jobs 17, 20 (branches): a tap on a stream whose download failed and waits says so; one on a finished file asks before downloading it again. */
    @Test
    public void existingDownloadIsReportedOrOverwritten() throws Exception {
        List<String> messages = new ArrayList<>();
        StreamDownloader downloader = new StreamDownloader(app, audio, video, service.manager, new StreamDownloader.DownloadCallback() {
            @Override
            public void onDone() {
            }

            @Override
            public void showMessage(String message) {
                messages.add(message);
            }
        });
        downloader.download(true, "https://example.org/watch", "Song", stream("mp3", "missing.mp3", "128", null));
        run(() -> !service.manager.missionsPending.isEmpty() && service.manager.missionsPending.get(0).hasError());
        downloader.download(true, "https://example.org/watch", "Song", stream("mp3", "missing.mp3", "128", null));
        assertEquals(Collections.singletonList("This Music download is already waiting in the list"), messages);

        File file = new File(audio.directory, "Song (160k).mp3");
        download(true, "Song", stream("weba", "opus.weba", "160", null), file);
        downloader.download(true, "https://example.org/watch", "Song", stream("weba", "opus.weba", "160", null));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).peekNextStartedService());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, file.length());
        run(() -> service.manager.missionsFinished.size() == 1);
        assertEquals("OggS", new String(Files.readAllBytes(file.toPath()), 0, 4));
    }
}
