package app.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.BlacklistFetchTask;
import app.config.StatsReporter;
import app.config.SyncState;

import standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The server config and blacklist, fetched from the stand-in server as Startup.init does, stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Exception> errors = new ArrayList<>();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(folder.getRoot());
        System.setProperty("app.searchSource", server.url());
        Startup.setSearchSource("");
        SyncState.appContext = app;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void put(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The config fetch (StatsReporter), then the blacklist fetch, in Startup.init's order. */
    private void fetch() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        new StatsReporter(app, finished::countDown, errors::add);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        new BlacklistFetchTask(errors::add).doInBackground();
    }

    /** Job 9: the fetched config and blacklist are stored; getSearchEngine and matchesFilter answer from them. */
    @Test
    public void storesConfigAndBlacklist() throws Exception {
        assertEquals("archive", Startup.getSearchEngine(app));
        put("config.json", "{\"usingY\":\"1\",\"usingSearchClient\":\"archive\",\"v_blacklist\":\"2\"}");
        put("blacklist.json", "{\"Y\":[{\"i\":\"v1\",\"n\":\"Blocked clip\",\"u\":\"Bad channel\"}]}");
        fetch();
        assertEquals("yt", Startup.getSearchEngine(app));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getPackageName() + " ", ""));
        assertTrue(Startup.matchesFilter(app, "v1", "Some name", "u9", "Uploader", "Uploader"));
        assertTrue(Startup.matchesFilter(app, "v2", "A blocked clip, again", "u9", "Uploader", "Uploader"));
        assertTrue(Startup.matchesFilter(app, "v2", "Fine video", "u9", "bad channel", "Uploader"));
        assertFalse(Startup.matchesFilter(app, "v2", "Fine video", "u9", "Uploader", "Uploader"));
    }

    /**
     * Job 9's error paths: a failed config fetch keeps the stored config and the same blacklist version is not
     * fetched again; a new version replaces the list in use at once.
     */
    @Test
    public void failedFetchKeepsAndNewVersionReplaces() throws Exception {
        put("config.json", "{\"usingSearchClient\":\"local\",\"v_blacklist\":\"2\"}");
        put("blacklist.json", "{\"Y\":[{\"i\":\"v1\",\"n\":\"\",\"u\":\"\"}]}");
        fetch();
        assertTrue(errors.isEmpty());
        assertTrue(Startup.matchesFilter(app, "v1", "", "", "", ""));

        new File(folder.getRoot(), "config.json").delete();
        put("blacklist.json", "{\"Y\":[{\"i\":\"v3\",\"n\":\"\",\"u\":\"\"}]}");
        fetch();
        assertFalse(errors.isEmpty());
        assertEquals("local", Startup.getSearchEngine(app));
        assertTrue(Startup.matchesFilter(app, "v1", "", "", "", ""));
        assertFalse(Startup.matchesFilter(app, "v3", "", "", "", ""));

        put("config.json", "{\"usingSearchClient\":\"local\",\"v_blacklist\":\"3\"}");
        fetch();
        assertFalse(Startup.matchesFilter(app, "v1", "", "", "", ""));
        assertTrue(Startup.matchesFilter(app, "v3", "", "", "", ""));
    }
}
