package com.drasavik.downloadvideoappfree.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pridedex.source1.common.model.Stream;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import us.shandian.giga.io.StoredDirectoryHelper;
import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

/**
 * An audio download from the quality sheet: the m4a stream is fetched from a local server and
 * post-processed into "<title> (<bitrate>k).mp3" (an M4A file) in the audio folder, and the
 * mission ends in the finished list.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void audioStreamIsDownloadedAndConverted() throws Exception {
        byte[] dash = Files.readAllBytes(new File("src/test/data/media/demux/dash.m4a").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio.m4a", exchange -> {
            exchange.sendResponseHeaders(200, dash.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(dash);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            StoredDirectoryHelper audio = new StoredDirectoryHelper(folder.newFolder("audio"), "audio");
            StoredDirectoryHelper video = new StoredDirectoryHelper(folder.newFolder("video"), "video");
            DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
            DownloadManager manager = service.manager;

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio.m4a";
            new StreamDownloader(app, audio, video, manager)
                    .download(true, "https://example.org/watch", "A/B song", new Stream("m4a", url, "128", dash.length, null));

            Intent started = shadowOf(app).getNextStartedService();
            service.onStartCommand(started, 0, 1);
            for (int i = 0; i < 100 && manager.missionsFinished.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(1, manager.missionsFinished.size());
            File file = new File(audio.directory, "A_B song (128k).mp3");
            assertEquals(file, manager.missionsFinished.get(0).storage.file);
            byte[] out = Files.readAllBytes(file.toPath());
            assertEquals("ftypM4A ", new String(out, 4, 8));
            assertTrue(out.length > dash.length / 2);
            assertEquals(1, audio.directory.list().length);
        } finally {
            server.stop(0);
        }
    }
}
