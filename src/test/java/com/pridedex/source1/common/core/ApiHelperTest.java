package com.pridedex.source1.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.lib.core.ExtractorHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.archive.ArchiveUrls;

/** Search and link requests through ApiHelper, against a local server that answers as the sites do. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    private HttpServer server;
    private final Object[] result = new Object[1];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/youtubei/v1/player", "{\"playabilityStatus\":{\"status\":\"OK\"},\"videoDetails\":{\"videoId\":\"abc123\","
                + "\"title\":\"T\",\"lengthSeconds\":\"125\",\"channelId\":\"UCx\",\"author\":\"Auth\",\"viewCount\":\"42\"},"
                + "\"streamingData\":{\"formats\":[{\"url\":\"http://m/18\",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"}],"
                + "\"adaptiveFormats\":[{\"url\":\"http://m/137\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"qualityLabel\":\"1080p\",\"contentLength\":\"5000\"},"
                + "{\"url\":\"http://m/140\",\"mimeType\":\"audio/mp4\",\"averageBitrate\":129000,\"contentLength\":\"900\"}]}}");
        answer("/youtubei/v1/search", "{\"contents\":{\"sectionListRenderer\":{\"contents\":[{\"itemSectionRenderer\":{\"contents\":["
                + "{\"videoRenderer\":{\"videoId\":\"v1\",\"title\":{\"runs\":[{\"text\":\"Vid\"}]},\"lengthText\":{\"simpleText\":\"4:13\"},"
                + "\"ownerText\":{\"runs\":[{\"text\":\"Own\",\"navigationEndpoint\":{\"browseEndpoint\":{\"browseId\":\"UCo\"}}}]}}}]}},"
                + "{\"continuationItemRenderer\":{\"continuationEndpoint\":{\"continuationCommand\":{\"token\":\"TOK\"}}}}]}}}");
        answer("/advancedsearch.php", "{\"response\":{\"docs\":[{\"identifier\":\"x1\",\"title\":\"A/B: C\",\"description\":\"D\",\"publicdate\":\"2020\",\"downloads\":5}]}}");
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        ExtractorHelper.BASE_URL = host;
        ArchiveUrls.HOST = host;
    }

    @After
    public void stopServer() {
        server.stop(0);
        ExtractorHelper.BASE_URL = "https://www.youtube.com";
        ArchiveUrls.HOST = "https://archive.org";
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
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

    @Test
    public void getLinkFromVideoSite() throws Exception {
        ApiHelper.getLink(RuntimeEnvironment.getApplication(), "abc123", "yt", new GetLinkCallback() {
            public void onSuccess(Video data) { result[0] = data; }
            public void onError(Exception error) { result[0] = error; }
            public void onRecordException(@NonNull Exception error) { }
        });
        Video video = (Video) await();
        assertEquals("abc123", video.id);
        assertEquals("T", video.name);
        assertEquals(125, video.duration);
        assertEquals("UCx", video.uploaderId);
        assertEquals(1, video.videoStreams.size());
        assertEquals("1080p", video.videoStreams.get(0).resolution);
        assertEquals("mp4", video.videoStreams.get(0).format);
        assertEquals("http://m/140", video.videoStreams.get(0).secondary.url);
        assertEquals("129", video.audioStreams.get(0).resolution);
        assertEquals("m4a", video.audioStreams.get(0).format);
    }

    @Test
    public void searchVideoSite() throws Exception {
        Object[] page = new Object[1];
        ApiHelper.search(RuntimeEnvironment.getApplication(), "cats", "yt", new SearchCallback() {
            public boolean isTYBlackList(Context c, String a, String b, String d, String e, String f) { return false; }
            public void onSuccess(@NonNull List<Video> data, Object next) { page[0] = next; result[0] = data; }
            public void onError(Exception error) { result[0] = error; }
            public void onRecordException(@NonNull Exception error) { }
        });
        Video video = (Video) ((List<?>) await()).get(0);
        assertEquals("v1", video.id);
        assertEquals("Vid", video.name);
        assertEquals(253, video.duration);
        assertEquals("UCo", video.uploaderId);
        assertEquals("TOK", page[0]);
    }

    @Test
    public void searchArchive() throws Exception {
        ApiHelper.search(RuntimeEnvironment.getApplication(), "cats", "archive", new SearchCallback() {
            public boolean isTYBlackList(Context c, String a, String b, String d, String e, String f) { return false; }
            public void onSuccess(@NonNull List<Video> data, Object page) { result[0] = data; }
            public void onError(Exception error) { result[0] = error; }
            public void onRecordException(@NonNull Exception error) { }
        });
        List<?> videos = (List<?>) await();
        Video video = (Video) videos.get(0);
        assertEquals("A\\B- C", video.name);
        assertEquals("https://archive.org/details/x1", video.url);
        assertEquals(5, video.countDownloads);
    }
}
