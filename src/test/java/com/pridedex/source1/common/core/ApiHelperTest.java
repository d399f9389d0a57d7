package com.pridedex.source1.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.annotation.NonNull;

import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.lib.core.ExtractorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.archive.ArchiveUrls;
import standin.StandInServer;

/** A video-site link's streams as ApiHelper maps them (the searches are SearchJobsTest's), against the stand-in serving a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private final Object[] result = new Object[1];

    @Before
    public void startServer() throws Exception {
        // A DASH (fragmented) mp4 is a video-only stream, a plain one a progressive stream.
        Files.copy(new File("src/test/data/media/demux/dash.m4a").toPath(), new File(folder.getRoot(), "Funny cats.1080p.mp4").toPath());
        Files.write(new File(folder.getRoot(), "Funny cats.360p.mp4").toPath(), new byte[100]);
        Files.write(new File(folder.getRoot(), "Funny cats.129k.m4a").toPath(), new byte[900]);
        server = StandInServer.start(folder.getRoot());
        ExtractorHelper.BASE_URL = server.url();
        ArchiveUrls.HOST = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        ExtractorHelper.BASE_URL = "https://www.youtube.com";
        ArchiveUrls.HOST = "https://archive.org";
    }

    private Object await() throws Exception {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no answer", result[0]);
        if (result[0] instanceof Exception) throw (Exception) result[0];
        return result[0];
    }

    /** Job 13: a video-site link gives its video-only stream with the matching audio, and the audio streams. */
    @Test
    public void getLinkFromVideoSite() throws Exception {
        ApiHelper.getLink(RuntimeEnvironment.getApplication(), "https://www.youtube.com/watch?v=Funny_cats", "yt", new GetLinkCallback() {
            public void onSuccess(Video data) { result[0] = data; }
            public void onError(Exception error) { result[0] = error; }
            public void onRecordException(@NonNull Exception error) { }
        });
        Video video = (Video) await();
        assertEquals("Funny_cats", video.id);
        assertEquals("Funny cats", video.name);
        assertEquals("UC" + folder.getRoot().getName(), video.uploaderId);
        assertEquals(1, video.videoStreams.size());
        assertEquals("1080p", video.videoStreams.get(0).resolution);
        assertEquals("mp4", video.videoStreams.get(0).format);
        assertEquals(server.url() + "/download/Funny_cats/Funny%20cats.129k.m4a", video.videoStreams.get(0).secondary.url);
        assertEquals("129", video.audioStreams.get(0).resolution);
        assertEquals("m4a", video.audioStreams.get(0).format);
    }
}
