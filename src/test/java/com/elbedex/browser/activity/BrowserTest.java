package com.elbedex.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.AppStart;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.elbedex.browser.R;
import com.elbedex.browser.utils.internet.InternetReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.history.HistoryDatabase;

/** The in-app browser, opened with the home screen's browser button: address bar, history, blocked and unsupported sites. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @After
    public void removeFiles() {
        new File(AppStart.media, "cats video.mp4").delete();
        new File(AppStart.media, "tiny.mp4").delete();
    }

    /** The app from its start to the browser. */
    static ActivityController<BrowserActivity> openBrowser() {
        MainActivity main = AppStart.launch();
        main.findViewById(com.drasavik.downloadvideoappfree.R.id.rl_search_web).performClick();
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!BrowserActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(50, done);
    }

    /** Waits up to 15 s, the looper's clock moving fakeStepMs each 50 ms. */
    static void waitFor(long fakeStepMs, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(fakeStepMs, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types text into the address bar (cursor at its end) and presses the keyboard's search key. */
    static void enter(BrowserActivity browser, String text) {
        browser.searchEdit.setText(text);
        browser.searchEdit.setSelection(text.length());
        browser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Does the WebView's part for the page last asked for (Robolectric's fetches nothing): a new page joins its history, then the page starts. */
    private static void start(BrowserActivity browser, boolean newPage) {
        if (newPage) shadowOf(browser.webView).pushEntryToHistory(loaded(browser));
        browser.webViewClient.onPageStarted(browser.webView, loaded(browser), null);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    private static void visit(BrowserActivity browser, String url) {
        enter(browser, url);
        start(browser, true);
    }

    private static String loaded(BrowserActivity browser) {
        return shadowOf(browser.webView).getLastLoadedUrl();
    }

    static View row(RecyclerView list, int id, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(id)).getText().toString())) return child;
        }
        throw new AssertionError("no row for " + text);
    }

    /** Job 38: the address bar loads a URL, searches text, offers online suggestions; back walks the stored back stack. */
    @Test
    public void addressBar() throws Exception {
        Files.write(new File(AppStart.media, "cats video.mp4").toPath(), new byte[10]);
        BrowserActivity browser = openBrowser().get();
        browser.searchEdit.setText("cats");
        browser.searchEdit.setSelection(4);
        waitFor(() -> browser.suggestionList.getVisibility() == View.VISIBLE);
        row(browser.suggestionList, R.id.title, "cats video").findViewById(R.id.ll_suggestion_online).performClick();
        String cats = "https://www.google.com/search?q=cats%20video";
        assertEquals(cats, loaded(browser));
        start(browser, true);

        String page = AppStart.server.url() + "/page";
        visit(browser, page);
        assertEquals(page, loaded(browser));
        enter(browser, "dogs");
        assertEquals("https://www.google.com/search?q=dogs", loaded(browser));
        start(browser, true);

        browser.onBackPressed();
        assertEquals(page, loaded(browser));
        start(browser, false);
        browser.onBackPressed();
        assertEquals(cats, loaded(browser));
    }

    /** Job 39: visited pages are stored, listed in HistoryActivity (from the browser's history button); checked ones are deleted, a tapped one opens in the browser. */
    @Test
    public void history() throws Exception {
        ActivityController<BrowserActivity> controller = openBrowser();
        BrowserActivity browser = controller.get();
        String a = AppStart.server.url() + "/a", b = AppStart.server.url() + "/b";
        visit(browser, a);
        visit(browser, b);

        browser.historyButton.performClick();
        controller.pause();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.rc_history);
        assertEquals(2, list.getAdapter().getItemCount());

        history.findViewById(R.id.ic_delete).performClick();
        ((CheckBox) row(list, R.id.txt_url_history, a).findViewById(R.id.im_check)).performClick();
        history.findViewById(R.id.ic_delete).performClick();
        assertEquals(1, new HistoryDatabase(history).getAllEntries().size());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, R.id.txt_url_history, b).performClick();
        assertTrue(history.isFinishing());
        controller.resume();
        assertEquals(b, loaded(browser));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Job 40: a page's request to an ad host gets an empty answer, others go through; a video site gets the "not supported" dialog. */
    @Test
    public void adsBlockedAndUnsupportedSites() throws Exception {
        BrowserActivity browser = openBrowser().get();
        assertEquals(0, browser.webViewClient.shouldInterceptRequest(browser.webView,
                request("https://ad.doubleclick.net/x.js")).getData().available());
        assertNull(browser.webViewClient.shouldInterceptRequest(browser.webView, request(AppStart.server.url() + "/x.js")));

        visit(browser, "https://m.youtube.com/watch?v=abc");
        waitFor(() -> "about:blank".equals(loaded(browser)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(row(dialog, browser.getString(R.string.txt_page_not_supported)));
    }

    private static View row(AlertDialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Jobs 38, 41: refusals: an empty address bar asks for search terms and loads nothing; a video under 1 MB found on a page gets no download button. */
    @Test
    public void refusals() throws Exception {
        Files.write(new File(AppStart.media, "tiny.mp4").toPath(), new byte[100_000]);
        BrowserActivity browser = openBrowser().get();
        String home = loaded(browser);
        enter(browser, "  ");
        assertEquals(browser.getString(R.string.txt_enter_search_terms), ShadowToast.getTextOfLatestToast());
        assertEquals(home, loaded(browser));

        ((BrowserActivity.JsBridge) shadowOf(browser.webView).getJavascriptInterface("ButtonRecognizer"))
                .onVideoSrcItercept(AppStart.server.url() + "/download/tiny/tiny.mp4");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(browser.downloadLinks.isEmpty());
        assertEquals(View.GONE, browser.downloadLayout.getVisibility());
    }

    /** Job 45: InternetReceiver hears connectivity changes: lost shows "no internet", back sets connected again. */
    @Test
    public void connectivityChanges() {
        Context app = AppStart.launch().getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(InternetReceiver.connected);
        assertEquals(app.getString(com.drasavik.downloadvideoappfree.R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(InternetReceiver.connected);
    }
}
