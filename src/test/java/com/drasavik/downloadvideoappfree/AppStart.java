package com.drasavik.downloadvideoappfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavik.downloadvideoappfree.base.BaseAddDownloadActivity;
import com.drasavik.downloadvideoappfree.service.music.MusicService;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerService;
import com.pridedex.source1.lib.core.ExtractorHelper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLooper;

import app.archive.ArchiveUrls;
import standin.StandInServer;
import us.shandian.giga.service.DownloadManagerService;
import utils.SuggestionFetcher;

/**
 * The start: launches the app in Robolectric as Android does (the manifest's Application, then the launcher
 * SplashActivity, which hands on to MainActivity) and prints what the screen shows. Robolectric creates no
 * service for bindService, so this does the host's part: it creates the three bound services and hands their
 * binders to whoever binds them, and creates the manifest's lifecycle provider before the splash, as Android
 * does at process start (so AppApplication hears the process come to the foreground). The app's servers are
 * the stand-in (stubs/standin): launch() points the app's settings at it; it serves the folder
 * {@link #media} (-Dapp.media=DIR, else a temporary folder removed when the run ends), where a test puts
 * its files (config.json, blacklist.json, media), before launch() or after, and removes them again.
 * Run: mvn -B test -Dtest=AppStart [-Dapp.media=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final File media = mediaFolder();
    public static StandInServer server;
    public static DownloadManagerService downloads;
    /** Held here as Android holds a running service: its binder (PlayerBinder) holds it only weakly. */
    public static VideoPlayerService videoPlayer;
    /** The main screen's controller, e.g. to take it to the background and back. */
    public static ActivityController<MainActivity> mainScreen;
    private static final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());

    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            try {
                server = StandInServer.start(media);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("app.searchSource", server.url());
        ArchiveUrls.HOST = server.url();
        ExtractorHelper.BASE_URL = server.url();
        SuggestionFetcher.URL = server.url() + "/complete/search?client=firefox&q=";
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        host(app, MusicService.class, new Intent().setClass(app, MusicService.class));
        videoPlayer = (VideoPlayerService) host(app, VideoPlayerService.class, new Intent().setComponent(new ComponentName(app, VideoPlayerService.class.getName())));
        downloads = (DownloadManagerService) host(app, DownloadManagerService.class, new Intent(app, DownloadManagerService.class));
        delivered.clear();
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashScreen.get();
        // The config comes from the stand-in on Startup's own thread; the splash's 12 s timeout is its fallback.
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(20_000_000);
        }
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // As Android does: the finished splash pauses, the main screen shows, then the splash stops and goes.
        splashScreen.pause();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        splashScreen.stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return mainScreen.get();
    }

    /**
     * Robolectric runs no started service: this hands each intent started for DownloadManagerService since
     * the last call (e.g. by StreamDownloader) to the hosted instance's onStartCommand. A test calls it after
     * the action that starts a download.
     */
    public static void runStartedServices() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DownloadManagerService.class.getName())
                    && delivered.add(intent)) {
                downloads.onStartCommand(intent, 0, delivered.size());
            }
        }
    }

    /**
     * Android makes a new ProcessLifecycleOwner for each process; Robolectric keeps it from one test to the next
     * (a started one would start the next test's Application before its onCreate ends). So before each test's
     * Application it is set back as new, with the other state of the last process that a test would meet: the
     * screens AppCompat knows and the players' statics (src/test/resources/META-INF/services names this plugin).
     */
    public static class NewProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                Object owner = ProcessLifecycleOwner.get();
                Object[][] values = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                        {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get())}};
                for (Object[] value : values) {
                    Field field = ProcessLifecycleOwner.class.getDeclaredField((String) value[0]);
                    field.setAccessible(true);
                    field.set(owner, value[1]);
                }
                // Nor does a new process know the screens of the last one, which a night-mode change would recreate.
                Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
                delegates.setAccessible(true);
                ((java.util.Collection<?>) delegates.get(null)).clear();
                // Nor any player of the last one.
                BaseAddDownloadActivity.isReceiverRegistered = false;
                PlaybackServiceManager.binder = null;
                VideoPlayerPiP.player = null;
                VideoPlayerPiP.instance = null;
                VideoPlayerPiP.hardwareReceiver = null;
                VideoPlayerPiP.isPlaying = false;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Service host(Application app, Class<? extends Service> type, Intent bindIntent) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(app, type), service.onBind(bindIntent));
        return service;
    }

    private static File mediaFolder() {
        if (System.getProperty("app.media") != null) {
            return new File(System.getProperty("app.media"));
        }
        try {
            File folder = Files.createTempDirectory("app-media").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
            return folder;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        file.delete();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void show() {
        print(launch().getWindow().getDecorView(), "");
    }
}
