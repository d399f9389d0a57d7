package app.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.codec.DesCipher;
import app.config.ConfigCodec;
import app.config.StatsReporter;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The stored server config and blacklist, written in the app's prefs codec, read back by Startup. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void readsStoredConfigAndBlacklist() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("archive", Startup.getSearchEngine(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getPackageName(), ConfigCodec.encode("{\"usingY\":\"1\",\"usingSearchClient\":\"archive\"}"))
                .putString("listVD_", ConfigCodec.encode("{\"Y\":[{\"i\":\"v1\",\"n\":\"Blocked clip\",\"u\":\"\"}]}"))
                .commit();
        assertEquals("yt", Startup.getSearchEngine(app));
        assertTrue(Startup.matchesFilter(app, "v1", "Some name", "u9", "Uploader", "Uploader"));
        assertTrue(Startup.matchesFilter(app, "v2", "A blocked clip, again", "u9", "Uploader", "Uploader"));
        assertFalse(Startup.matchesFilter(app, "v2", "Fine video", "u9", "Uploader", "Uploader"));
        // The server's blacklist payload (3DES, then the same Base64 codec) goes both ways.
        assertEquals("{\"Y\":[]}", DesCipher.decrypt(DesCipher.encrypt("{\"Y\":[]}")));
    }

    @Test
    public void fetchesAndStoresServerConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] body = DesCipher.encrypt("{\"usingSearchClient\":\"local\"}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Startup.setSearchSource("http://127.0.0.1:" + server.getAddress().getPort());
            CountDownLatch finished = new CountDownLatch(1);
            new StatsReporter(app, finished::countDown, e -> { });
            assertTrue(finished.await(10, TimeUnit.SECONDS));
            assertEquals("local", Startup.getSearchEngine(app));
            assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getPackageName() + " ", ""));
        } finally {
            server.stop(0);
        }
    }
}
