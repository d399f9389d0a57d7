package com.drasavik.downloadvideoappfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavik.downloadvideoappfree.service.music.MusicService;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerService;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app in Robolectric as Android does (the manifest's Application, then the launcher
 * SplashActivity, which hands on to MainActivity) and prints what the screen shows. Robolectric creates no
 * service for bindService, so this does the host's part: it creates the two bound services and hands their
 * binders to whoever binds them. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        host(app, MusicService.class, new Intent().setClass(app, MusicService.class));
        host(app, VideoPlayerService.class, new Intent().setComponent(new ComponentName(app, VideoPlayerService.class.getName())));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    private static void host(Application app, Class<? extends Service> type, Intent bindIntent) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(app, type), service.onBind(bindIntent));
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
