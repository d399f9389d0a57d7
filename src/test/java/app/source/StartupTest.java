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
import org.robolectric.annotation.Config;

import app.codec.DesCipher;
import app.config.ConfigCodec;

/** The stored server config and blacklist, written in the app's prefs codec, read back by Startup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // AppApplication is not in the build yet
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
}
