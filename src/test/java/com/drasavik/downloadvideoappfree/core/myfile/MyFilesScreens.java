package com.drasavik.downloadvideoappfree.core.myfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drasavik.downloadvideoappfree.AppStart;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.MediaObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AppFlags;
import data.MediaLibrary;

/** The start of the My files, vault and settings tests: local media files in a temporary folder, the app from AppStart.launch(), screen helpers. */
public abstract class MyFilesScreens {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File dir;
    MainActivity main;
    final List<File> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        dir = temp.getRoot();
        LocalMedia.install();
        MainActivity.myFileFragment = null;
        MediaLibrary.instance = null;
        AppFlags.allowPip = AppFlags.allowDownload = true;
        AppFlags.isShowAds = AppFlags.isShowInterstitial = false;
    }

    @After
    public void tearDown() {
        LocalMedia.cleanVault(files.toArray(new File[0]));
    }

    File add(String name, boolean video, long modified) throws Exception {
        File f = LocalMedia.add(dir, name, video, modified);
        files.add(f);
        return f;
    }

    /** Starts the app, opens the My files tab and its page 1 (videos) or 2 (audios). */
    MyFileFragment openMyFiles(int page) {
        main = AppStart.launch();
        LocalMedia.deliverToActivity(main);
        main.nvMain.setCurrentItem(1);
        settle();
        MyFileFragment my = MainActivity.myFileFragment;
        my.tlMyFile.getTabAt(page).select();
        settle();
        return my;
    }

    static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static View row(View page, int listId, int position) {
        RecyclerView rv = page.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> titles(List<Object> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) if (o instanceof MediaObject) out.add(((MediaObject) o).getTitle());
        return out;
    }

    static void click(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Picks an item of the popup menu on screen (the last window added). */
    static void choosePopupItem(int index) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(instance);
        ListView list = find((View) roots.get(roots.size() - 1), ListView.class);
        list.performItemClick(null, index, index);
        settle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void pullToRefresh(View page, int id) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(id))).onRefresh();
        settle();
    }

    /** Creates the screen that the app last asked to start, of this class. */
    <T extends Activity> T startedScreen(Class<T> type) {
        Intent intent = nextStarted(type.getName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    Intent nextStarted(String className) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)) return intent;
            if (className.equals(intent.getAction())) return intent;
        }
        return null;
    }
}
