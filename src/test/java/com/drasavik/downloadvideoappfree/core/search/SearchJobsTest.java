package com.drasavik.downloadvideoappfree.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.AppStart;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.download.BottomSheetDownloadFragment;
import com.drasavik.downloadvideoappfree.core.requestupdate.RequestUpdateFragment;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.pridedex.source1.common.model.Video;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import ads.NativeAdWrapper;
import ads.RemoteConfigLoader;
import analytics.FileUtils;
import app.archive.ArchiveUrls;
import app.search.SearchItem;

/** The search screen's jobs, from the app's start and home's search bar, against the stand-in server's folder. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private final List<File> files = new ArrayList<>();

    @After
    public void removeFiles() {
        for (File file : files) file.delete();
    }

    private void put(String name, byte[] data) throws IOException {
        File file = new File(AppStart.media, name);
        Files.write(file.toPath(), data);
        files.add(file);
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app and taps home's search bar; the intent of the screen it opens. */
    private static Intent searchIntent() {
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.rl_search).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the app and taps home's search bar; the screen it opens. */
    private static SearchResultActivity openSearch() {
        return Robolectric.buildActivity(SearchResultActivity.class, searchIntent()).setup().get();
    }

    /** Types text and presses the keyboard's search key, then waits for the answer. */
    private static void search(SearchResultActivity screen, String text) {
        screen.edtSearch.setText(text);
        screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen.prAllSearch.getVisibility() != View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> titles(SearchResultActivity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.rcAllSearch.getChildCount(); i++) {
            titles.add(((TextView) screen.rcAllSearch.getChildAt(i).findViewById(R.id.txt_title_video)).getText().toString());
        }
        return titles;
    }

    /** Job 10: archive search shows titles with the server's thumbnails; "no result"; empty text refused. */
    @Test
    public void archiveSearch() throws Exception {
        put("tom cats.mp4", new byte[1000]);
        put("tom cats.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        put("dog show.mp4", new byte[1000]);
        SearchResultActivity screen = openSearch();

        search(screen, "tom cats");
        assertEquals(Arrays.asList("tom cats"), titles(screen));
        ImageView thumbnail = screen.rcAllSearch.getChildAt(0).findViewById(R.id.img_music);
        await(() -> thumbnail.getDrawable() != null);

        search(screen, "zebra");
        assertEquals(View.VISIBLE, screen.tvResultFound.getVisibility());
        assertEquals(View.GONE, screen.rcAllSearch.getVisibility());

        screen.edtSearch.setText("  ");
        screen.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(screen.getString(R.string.search_empty_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("zebra", screen.keyword);
    }

    /** Job 10 (branch): a results screen that bound the player service itself (the main screen has gone) unbinds it when it goes. */
    @Test
    public void resultsScreenUnbindsPlayerWhenItGoes() {
        Intent intent = searchIntent();
        AppStart.mainScreen.pause().stop().destroy();
        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ContextWrapper bound = results.get().playerConnection.wrapper;
        assertTrue(PlaybackServiceManager.connectionMap.containsKey(bound));
        results.pause().stop().destroy();
        assertFalse(PlaybackServiceManager.connectionMap.containsKey(bound));
    }

    /** Job 14: with ads on, a tap on the ad row (position 2) opens nothing and does not crash. */
    @Test
    public void adRowTap() throws Exception {
        put("config.json", new JSONObject().put(RemoteConfigLoader.encKey6, true).toString().getBytes());
        put("tom cats.mp4", new byte[1000]);
        put("tom dogs.mp4", new byte[1000]);
        put("tom birds.mp4", new byte[1000]);
        SearchResultActivity screen = openSearch();
        search(screen, "tom");
        assertTrue(screen.videoList.get(2) instanceof NativeAdWrapper);

        while (shadowOf(screen).getNextStartedActivity() != null) ;
        screen.rcAllSearch.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(View.GONE, screen.fragmentRequestUpdate.getVisibility());
    }

    /** Job 12: typing lists history and online suggestions; a tap searches one; a long press deletes a history row. */
    @Test
    public void suggestions() throws Exception {
        put("tom cats.mp4", new byte[1000]);
        put("tom and jerry.mp4", new byte[1000]);
        SearchResultActivity screen = openSearch();
        search(screen, "tom cats");
        assertEquals(Arrays.asList("tom cats"), screen.searchHistory);

        screen.edtSearch.setText("tom");
        await(() -> screen.suggestions.size() == 2 && screen.rcSuggestion.getChildCount() == 2);
        assertEquals(View.VISIBLE, screen.cvSuggestion.getVisibility());
        assertEquals("tom cats", screen.suggestions.get(0).query);
        assertEquals(SearchItem.SearchType.TYPE_HISTORY, screen.suggestions.get(0).type);
        assertEquals("tom and jerry", screen.suggestions.get(1).query);
        assertEquals(SearchItem.SearchType.TYPE_SEARCH_ONLINE, screen.suggestions.get(1).type);

        screen.rcSuggestion.getChildAt(1).findViewById(R.id.ll_suggestion_online).performClick();
        await(() -> screen.prAllSearch.getVisibility() != View.VISIBLE);
        assertEquals("tom and jerry", screen.keyword);
        assertEquals(Arrays.asList("tom and jerry", "tom cats"), screen.searchHistory);

        screen.edtSearch.setText("tom c");
        await(() -> screen.suggestions.size() == 1 && screen.suggestions.get(0).query.equals("tom cats") && screen.rcSuggestion.getChildCount() == 1);
        View row = screen.rcSuggestion.getChildAt(0).findViewById(R.id.ll_suggestion_online);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("tom and jerry", screen.keyword);
        assertEquals(Arrays.asList("tom and jerry"), FileUtils.readObject("KEY_SEARCH_HISTORY", screen));
        assertEquals(0, screen.suggestions.size());
    }

    /** Jobs 11, 13, 16: the "yt" engine's results page on scrolling up to the code's limit, leave the blacklisted one out, and list video and audio streams. */
    @Test
    public void videoSiteSearch() throws Exception {
        put("config.json", "{\"usingY\":\"1\"}".getBytes());
        put("blacklist.json", "{\"Y\":[{\"i\":\"cat_007\",\"n\":\"\",\"u\":\"\"}]}".getBytes());
        for (int i = 1; i <= 120; i++) put(String.format("cat %03d.95s.mp4", i), new byte[100]);
        put("cat 001.95s.1080p.mp4", Files.readAllBytes(new File("src/test/data/media/demux/dash.m4a").toPath()));
        put("cat 001.95s.128k.m4a", new byte[900]);
        SearchResultActivity screen = openSearch();
        await(() -> PreferenceManager.getDefaultSharedPreferences(screen).contains("listVD_"));

        search(screen, "cat");
        for (int shown = 0; shown != videos(screen).size(); ) {
            shown = videos(screen).size();
            screen.rcAllSearch.scrollToPosition(screen.videoList.size() - 1);
            ShadowLooper.idleMainLooper();
            await(() -> !screen.loadingMore);
        }
        List<Video> videos = videos(screen);
        assertEquals(99, videos.size());
        assertEquals("cat 001", videos.get(0).name);
        assertEquals(95, videos.get(0).duration);
        for (Video video : videos) assertFalse(video.id.equals("cat_007"));

        screen.rcAllSearch.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        screen.rcAllSearch.getChildAt(0).findViewById(R.id.img_download).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment") != null);
        BottomSheetDownloadFragment sheet = (BottomSheetDownloadFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment");
        ShadowLooper.idleMainLooper();
        assertEquals("1080p", sheet.videoStreams.get(0).resolution);
        assertEquals(1, ((RecyclerView) sheet.getView().findViewById(R.id.rc_video_download)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sheet.getView().findViewById(R.id.rc_music_download)).getAdapter().getItemCount());
    }

    private static List<Video> videos(SearchResultActivity screen) {
        List<Video> videos = new ArrayList<>();
        for (Object item : screen.videoList) if (item instanceof Video) videos.add((Video) item);
        return videos;
    }

    /** Job 11: a search whose results ended stops paging for that search only; the next one pages again. */
    @Test
    public void pagingAfterShortResult() throws Exception {
        put("config.json", "{\"usingY\":\"1\"}".getBytes());
        put("dog show.95s.mp4", new byte[100]);
        for (int i = 1; i <= 25; i++) put(String.format("cat %03d.95s.mp4", i), new byte[100]);
        SearchResultActivity screen = openSearch();
        search(screen, "dog");
        scrollToEnd(screen);
        search(screen, "cat");
        scrollToEnd(screen);
        assertEquals(25, videos(screen).size());
    }

    private static void scrollToEnd(SearchResultActivity screen) {
        screen.rcAllSearch.scrollToPosition(screen.videoList.size() - 1);
        ShadowLooper.idleMainLooper();
        await(() -> screen.prLoadMore.getVisibility() != View.VISIBLE);
    }

    /** Jobs 10, 13: an unreachable server shows "no result"; a result whose item is gone gives no sheet and closes the progress dialog. */
    @Test
    public void serverErrors() throws Exception {
        put("tom cats.mp4", new byte[1000]);
        SearchResultActivity screen = openSearch();
        search(screen, "tom cats");
        files.get(0).delete();
        screen.rcAllSearch.getChildAt(0).findViewById(R.id.img_download).performClick();
        assertTrue(screen.progressDialog.isShowing());
        await(() -> !screen.progressDialog.isShowing());
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment"));

        String host = ArchiveUrls.HOST;
        ArchiveUrls.HOST = "http://127.0.0.1:1";
        try {
            search(screen, "tom");
        } finally {
            ArchiveUrls.HOST = host;
        }
        assertEquals(View.VISIBLE, screen.tvResultFound.getVisibility());
        assertEquals(View.GONE, screen.rcAllSearch.getVisibility());
    }

    /** Jobs 13, 14: a result's download button lists its streams in the download sheet, without network a dialog; a row tap opens VideoPlayerPiP. */
    @Test
    public void archiveResultLinksAndPlayer() throws Exception {
        put("tom cats.720p.mp4", new byte[1000]);
        put("tom cats.360p.mp4", new byte[500]);
        SearchResultActivity screen = openSearch();
        search(screen, "tom cats");
        View row = screen.rcAllSearch.getChildAt(0);

        row.findViewById(R.id.img_download).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment") != null);
        BottomSheetDownloadFragment sheet = (BottomSheetDownloadFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheetDownloadFragment");
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) sheet.getView().findViewById(R.id.rc_video_download)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) sheet.getView().findViewById(R.id.rc_music_download)).getAdapter().getItemCount());
        sheet.dismiss();

        row.performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerPiP.class.getName(), player.getComponent().getClassName());
        assertEquals("tom_cats", player.getStringExtra("KEY_VIDEO_ID"));
        assertEquals("https://archive.org/details/tom_cats", player.getStringExtra("KEY_VIDEO_URL"));

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.findViewById(R.id.img_download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.no_internet_connection), shadowOf(dialog).getMessage().toString());
    }

    /** Job 15: with the config's update flag set, a result opens the request-update screen, whose install opens the link as it is, percent escapes included. */
    @Test
    public void requestUpdate() throws Exception {
        String link = "http://127.0.0.1/new%20version.apk";
        put("config.json", ("{\"SeFJh8TUPuZh1r6loZ8sYg==\":\"1\",\"SeFJh8TUPubWvUtpWeqAcHTrB2HczVw2XXO7YwPqU+0=\":\"" + link + "\"}").getBytes());
        put("tom cats.mp4", new byte[1000]);
        SearchResultActivity screen = openSearch();
        search(screen, "tom cats");

        screen.rcAllSearch.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.fragmentRequestUpdate.getVisibility());
        RequestUpdateFragment update = (RequestUpdateFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_request_update);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, web);
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        update.getView().findViewById(R.id.cv_install).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertEquals(View.GONE, screen.fragmentRequestUpdate.getVisibility());
    }
}
