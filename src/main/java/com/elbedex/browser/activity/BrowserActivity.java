/*
 * Runs an in-app browser screen: a WebView with an address bar, search suggestions, visit history
 * and a floating download button that gathers media links found while pages load. Typed text goes
 * through loadUrl as a URL or as a Google search. The WebViewClient then syncs the address bar,
 * picks a user agent, keeps a persisted back stack and history, and injects a script whose play
 * listeners call back into JsBridge. Media URLs from that bridge and from intercepted requests
 * meet in probeMedia, which starts a MediaProbeTask that checks the link and stores it in
 * downloadLinks. A successful probe reveals the download area and plays a heart animation, and
 * tapping the button lists downloadLinks in a dialog that starts the chosen download.
 */
package com.elbedex.browser.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elbedex.browser.R;
import com.elbedex.browser.entity.ItemDirectLink;
import com.elbedex.browser.utils.shapeflyer.ShapeFlyer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import shapepath.PathBuilder;
import shapepath.PathPoint;
import shapepath.ShapePath;

import app.config2.AppSettings;
import app.download.ChooseVideoAdapter;
import listener.VideoSelectionListener;
import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import app.suggestion.SuggestionAdapter;

import rx.Schedulers;
import rx.Subscriber;

import model.SuggestionItem;

import utils.AdBlocker;
import utils.Analytics;
import analytics.AppUtils;
import analytics.AsyncRunner;
import analytics.FileUtils;
import utils.RequestBuilder;
import utils.ScriptHelper;
import utils.SharedState;
import utils.SuggestionFetcher;

/**
 * Single activity holding all browser state in public fields. The view fields stay null until
 * bindViews has run in onCreate.
 */
@SuppressLint("NonConstantResourceId")
public class BrowserActivity extends AppCompatActivity {
    /**
     * Start page, replaced in onCreate by the URL of the first history entry when the history
     * database has any.
     */
    public String homeUrl = "https://www.google.com/";

    // Views
    public WebView webView;
    public RelativeLayout progressLayout, downloadLayout;
    public ImageView backButton, historyButton, downloadingIcon, clearButton, downloadButton;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView suggestionList;
    public EditText searchEdit;
    public ShapeFlyer shapeFlyer;
    public SuggestionAdapter suggestionAdapter;
    public ArrayList<SuggestionItem> suggestions;
    public HistoryDatabase historyManager;
    public Analytics analytics;
    public AppSettings appConfig;
    /**
     * Links found by probes. Each accepted probe result replaces the list's contents, and
     * showDownloadDialog hands this same list to its adapter.
     */
    public ArrayList<ItemDirectLink> downloadLinks = new ArrayList<>();
  public   ChooseVideoAdapter downloadAdapter;
    public AdBlocker adBlocker;
    /**
     * URL of the most recent probe; probeMedia compares against it to skip repeats.
     */
    public String lastUrl="";
    public int screenWidth;
    public int screenHeight;
    /**
     * Longest press in milliseconds that onDragTouch still treats as a tap rather than a drag.
     */
    public int tapTimeout = 200;
    /**
     * Press time in milliseconds truncated to int. Only its difference from a later truncated time
     * is used.
     */
    public int touchDownTime;
    /**
     * Built in initListeners and started by animateHeart. It plays the 1.1 scale-up four times:
     * the first run plus three restarts.
     */
    public ObjectAnimator pulseAnimator;

    /**
     * Set by onBackPressed so the next onPageStarted does not push the page it is returning to
     * onto the stored back stack.
     */
    public boolean backPressed=false;


    @Override
    public void onBackPressed() {
        backPressed=true;
        // The back stack is stored with FileUtils under KEY_BACK_STACK rather than taken from the
        // WebView. A null result means nothing was stored, and back leaves the screen.
        List<String>list=(List<String>)FileUtils.readObject("KEY_BACK_STACK",BrowserActivity.this);
        if (list!=null){
            // With more than one entry, the current page is popped and the new top is loaded: [A,
            // B, C] becomes [A, B] and B is loaded.
            if(list.size()>1) {
                list.remove(list.size() - 1);
                FileUtils.writeObject("KEY_BACK_STACK",BrowserActivity.this,list);
                loadUrl(list.get(list.size() - 1));
            }else {
                // On the last entry the stored stack is emptied, so the next onPageStarted reseeds
                // it from the WebView's own list.
                list.clear();
                FileUtils.writeObject("KEY_BACK_STACK",BrowserActivity.this,list);
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_web);
        bindViews();

        analytics = new Analytics();
        appConfig = new AppSettings(this);
        historyManager = new HistoryDatabase(this);
        adBlocker = new AdBlocker(getApplication(), appConfig);
        // JavaScript must stay enabled for the injected script and the ButtonRecognizer bridge to
        // run.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);

        // The name ButtonRecognizer must match the object that the script from buildInjectedScript
        // calls.
        webView.addJavascriptInterface(new JsBridge(this), "ButtonRecognizer");
        // When history exists, the URL of the first entry returned becomes the start page.
        if (historyManager.getAllEntries().size() > 0) {
            homeUrl = historyManager.getAllEntries().get(0).getUrl();
        }
        loadUrl(homeUrl);
        searchEdit.setText(homeUrl);
        searchEdit.setSelectAllOnFocus(true);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSearchClick(view);
            }

        });
        // The download area starts hidden and is shown only after a probe succeeds in
        // MediaProbeTask.onPostExecute.
        downloadLayout.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClearClick(view);
            }

        });
        // Pulling to refresh resubmits whatever is in the address bar instead of reloading the
        // WebView.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                onSearchSubmit();
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackClick(view);
            }

        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onHistoryClick(view);
            }
        });
        downloadingIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onDownloadingClick(view);
            }
        });

        // Both calls need the views from bindViews. The watcher is attached only here, so the
        // setText above does not start a suggestion fetch.
        setupSuggestions();
        initListeners();
    }

    /**
     * Wires the keyboard search action and the draggable download button, and prepares the pulse
     * animation that animateHeart starts later.
     */
    public final void initListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled. Returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        // Text that AppUtils.isValidUrl accepts is loaded as is. Anything else
                        // becomes a Google search that is encoded for loading but shown unencoded:
                        // cats dogs loads q=cats%20dogs and shows q=cats dogs.
                        if (AppUtils.isValidUrl(query)) {
                            loadUrl(query);
                            searchEdit.setText(query);
                        } else {
                            loadUrl("https://www.google.com/search?q=" + Uri.encode(query));
                            searchEdit.setText("https://www.google.com/search?q=" + query);
                        }
                        searchEdit.clearFocus();
                    } else {
                        Toast.makeText(BrowserActivity.this,
                                getString(R.string.txt_enter_search_terms), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Screen size is read once here. It is used to clamp and snap the download button and to
        // normalize its position in animateHeart.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        downloadButton.setOnTouchListener((v, event) -> onDragTouch(v, event));
        pulseAnimator= (ObjectAnimator) ObjectAnimator.ofPropertyValuesHolder(downloadButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
       pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(3);
        pulseAnimator.setRepeatMode(ObjectAnimator.RESTART);

    }

    /**
     * Makes the download button draggable and tappable. It always returns true, so the button
     * consumes the whole gesture.
     */
    private boolean onDragTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While moving, the button's top-left corner is placed size_45 above and to the
                // left of the finger.
                int X = (int) (event.getRawX() - getResources().getDimension(R.dimen.size_45));
                int Y = (int) (event.getRawY() - getResources().getDimension(R.dimen.size_45));
                downloadButton.setX(X);
                downloadButton.setY(Y);

                break;
            case MotionEvent.ACTION_DOWN:
                // Both press and release times are truncated to int the same way, so their
                // difference stays correct for short presses.
                touchDownTime = (int) Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                //check if in right or left
                if (downloadButton.getX() > screenWidth - (int) getResources().getDimension(R.dimen.size_70))
                    downloadButton.setX(screenWidth - (int) getResources().getDimension(R.dimen.size_70));

                // The button is kept between size_10 and screenWidth minus size_70 across, and
                // between size_60 and screenHeight minus size_80 down.
                if (downloadButton.getX() < ((int) getResources().getDimension(R.dimen.size_10)))
                    downloadButton.setX(((int) getResources().getDimension(R.dimen.size_10)));
                if (downloadButton.getY() > screenHeight - (int) getResources().getDimension(R.dimen.size_80))
                    downloadButton.setY(screenHeight - (int) getResources().getDimension(R.dimen.size_80));
                if (downloadButton.getY() < ((int) getResources().getDimension(R.dimen.size_60)))
                    downloadButton.setY((int) getResources().getDimension(R.dimen.size_60));

                // Then it snaps to the nearer side. On a 1080 px wide screen, x 600 is past 540
                // and moves to 1080 minus size_70, while x 300 moves to size_10.
                if (downloadButton.getX() > screenWidth /2)
                    downloadButton.setX(screenWidth - (int) getResources().getDimension(R.dimen.size_70));
                else
                    downloadButton.setX((int) getResources().getDimension(R.dimen.size_10));
                // a short press counts as a tap
                if (((int) Calendar.getInstance().getTimeInMillis() - touchDownTime) < tapTimeout) {
                    // A release within tapTimeout of the press, such as 150 ms with the 200 ms
                    // limit, opens the list of found links. Drag distance is not checked.
                    showDownloadDialog();
                }
                break;
        }
        return true;
    }

    /**
     * Object exposed to page JavaScript as ButtonRecognizer. The WebView calls these methods on
     * its own background thread, not the UI thread.
     */
    public class JsBridge {
        public Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        /**
         * Empty callbacks: pages calling them get no effect.
         */
        @JavascriptInterface
        public void loadMoreHistory() {
        }

        @JavascriptInterface
        public void deleteHistory(String str) {
        }

        @JavascriptInterface
        public void tabBookmarkClick() {
        }

        @JavascriptInterface
        public void tabVideoSiteClick() {
        }

        @JavascriptInterface
        public void deleteBookmark(String str) {
        }

        @JavascriptInterface
        public void clickRecommendSite() {
        }

        /**
         * The three video callbacks pass the reported string to probeMedia as a video. The
         * injected script calls onVideoSourcesItercept with a JSON array string of source URLs.
         */
        @JavascriptInterface
        public void onVideoSrcItercept(String url) {
            probeMedia(url, true);
        }

        @JavascriptInterface
        public void eventVideoLink(String url) {
            probeMedia(url, true);
        }

        @JavascriptInterface
        public void onVideoSourcesItercept(String url) {
            probeMedia(url, true);
        }

        /**
         * Audio reports are accepted but ignored, so only video sources reach probeMedia.
         */
        @JavascriptInterface
        public void onAudioSrcItercept(String url) {
        }

        @JavascriptInterface
        public void onAudioSourcesItercept(String url) {
        }
    }

    /**
     * Drives the address bar, user agent, back stack, history, ad blocking and media detection
     * from WebView page events.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
            super.doUpdateVisitedHistory(webView, str, z);
            // This fires on each history update, so the address bar follows the current URL. The
            // progress overlay and refresh spinner are stopped here as well as in onPageFinished.
            progressLayout.setVisibility(View.GONE);
            searchEdit.setText(str);
            searchEdit.clearFocus();
            refreshLayout.setRefreshing(false);

            // Each visited URL is sent to Crashlytics as a non-fatal exception whose cause message
            // is the URL.
            Throwable cause = new Throwable(str);
            Exception ee = new Exception("Visit_browser_link", cause);
            FirebaseCrashlytics.getInstance().recordException(ee);
        }

        @Override
        public void onPageCommitVisible(WebView webView, String str) {
            super.onPageCommitVisible(webView, str);

            // The user agent is picked by substring of the page URL: one string for facebook.com
            // or twitter.com, another for google.com or dailymotion.com, and a third for
            // everything else.
            if (str.toLowerCase().contains("facebook.com") || str.toLowerCase().contains("twitter.com")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            } else if (str.toLowerCase().contains("google.com") || str.toLowerCase().contains("dailymotion.com")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; RedMi Note 5 Build/RB3N5C; wv; compatible; MSIE 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 Mobile Safari/537.36");
            } else {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
            }

        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            // Same user-agent choice as in onPageCommitVisible, so both events leave the same
            // string in place.
            if (str.toLowerCase().contains("facebook.com") || str.toLowerCase().contains("twitter.com")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            } else if (str.toLowerCase().contains("google.com") || str.toLowerCase().contains("dailymotion.com")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; RedMi Note 5 Build/RB3N5C; wv; compatible; MSIE 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 Mobile Safari/537.36");
            } else {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
            }

            progressLayout.setVisibility(View.GONE);

            // The address bar now holds the page URL, so the clear button is shown.
            clearButton.setVisibility(View.VISIBLE);
            AppUtils.hideKeyboard(BrowserActivity.this, searchEdit);

            // Injection waits two seconds after the page finishes. The Handler is created inside
            // the runOnUiThread lambda, so the delay is posted to the main looper.
            runOnUiThread(() -> injectScriptDelayed(webView));
        }

        private void injectScriptDelayed(WebView webView) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    injectJs(webView, buildInjectedScript());
                }
            }, 2000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Both overrides defer to the default, so followed links load inside this WebView.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            return super.shouldOverrideUrlLoading(webView, str);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            // A URL containing any of these substrings skips back-stack and history recording and
            // takes the else branch below.
            if (!str.contains("youtube.com") && !str.contains("googlevideo.com")
                    && !str.contains("gvt1.com") && !str.contains("video.google.com")
                    && !str.contains("youtu.be") && !str.contains("youtubeeducation.com")
                    && !str.contains("youtubeembeddedplayer.googleapis.com") && !str.contains("youtubei.googleapis.com")
                    && !str.contains("youtubekids.com") && !str.contains("yt.be")
                    && !str.contains("yt3.ggpht.com") && !str.contains("ytimg.com")
                    && !str.contains("facebook.com") && !str.contains("instagram.com")
                    && !str.contains("whatsapp.com") && !str.contains("soundcloud.com")) {


                WebBackForwardList copyBackForwardList = webView.copyBackForwardList();

                List<String>stack= (List<String>)FileUtils.readObject("KEY_BACK_STACK",BrowserActivity.this);
                if (stack==null){
                    stack=new ArrayList<>();
                }
                // An empty stored stack is seeded with every URL in the WebView's back/forward
                // list, oldest first.
                if(stack.isEmpty()) {
                    for (int i = 0; i < copyBackForwardList.getSize(); i++) {
                        stack.add(copyBackForwardList.getItemAtIndex(i).getUrl());
                    }
                    FileUtils.writeObject("KEY_BACK_STACK",BrowserActivity.this,stack);
                }else {
                    // After a back press the flag is consumed once, so the page reached by going
                    // back is not pushed again.
                    if (backPressed) {
                        backPressed = false;
                    }else {
                        if (copyBackForwardList != null) {
                            // Otherwise the WebView's last item is pushed unless it equals the
                            // stored top. With stack [A, B], a WebView list ending in B changes
                            // nothing, and one ending in C gives [A, B, C].
                            if (copyBackForwardList.getSize() == 1) {
                                if (!stack.get(stack.size() - 1).equals(copyBackForwardList.getItemAtIndex(0).getUrl())) {
                                    stack.add(copyBackForwardList.getItemAtIndex(0).getUrl());
                                    FileUtils.writeObject("KEY_BACK_STACK", BrowserActivity.this, stack);
                                }
                            } else {
                                if (!stack.get(stack.size() - 1).equals(copyBackForwardList.getItemAtIndex(copyBackForwardList.getSize() - 1).getUrl())) {
                                    stack.add(copyBackForwardList.getItemAtIndex(copyBackForwardList.getSize() - 1).getUrl());
                                    FileUtils.writeObject("KEY_BACK_STACK", BrowserActivity.this, stack);
                                }
                            }

                        }
                    }
                }

                // History is written by recordHistory after a one-second delay on the main thread.
                runOnUiThread(() -> recordHistory(webView));
                Throwable cause = new Throwable(str);
                Exception ee = new Exception("Visit_link", cause);
                FirebaseCrashlytics.getInstance().recordException(ee);

                super.onPageStarted(webView, str, bitmap);
            } else {
                (new RequestBuilder()).build().subscribeOn(
                        Schedulers.io()).observeOn(Schedulers.mainThread()).subscribe(new Subscriber<String>() {

                    @Override
                    public void onNext(@Nullable String html) {
                        // For the excluded hosts, the string emitted by RequestBuilder's stream
                        // arrives on the main thread. It is passed to ScriptHelper.prepare and
                        // loaded into the WebView, and then the not-supported dialog is shown.
                        ScriptHelper.prepare(html);
                        webView.loadUrl(html);
                        showUnsupportedDialog();
                    }
                });
            }
        }

        private void recordHistory(WebView webView) {
            // After one second it reads the last item of the WebView's back/forward list. A stored
            // entry with the same URL is touched by id; otherwise a new entry is inserted with
            // that URL and title.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
                    ArrayList<HistoryEntry> allEntries = historyManager.getAllEntries();
                    // Linear search over all stored entries. The first URL match wins and ends the
                    // runnable.
                    for (int i = 0; i < allEntries.size(); i++) {
                        if (allEntries.get(i).getUrl().equals(copyBackForwardList.getItemAtIndex(copyBackForwardList.getSize() - 1).getUrl())) {
                            historyManager.touchEntry(allEntries.get(i).getId());
                            return;
                        }
                    }
                    // The id is a random number below 999999900 with the text 100 appended by
                    // string concatenation, so 42 gives the id 42100.
                    historyManager.insertEntry(new HistoryEntry(new Random().nextInt(999999900)+"100", copyBackForwardList.getItemAtIndex(copyBackForwardList.getSize() - 1).getUrl(), copyBackForwardList.getItemAtIndex(copyBackForwardList.getSize() - 1).getTitle()));
                }
            }, 1000);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // The WebView calls this for each resource, off the UI thread. A blocked URL gets an
            // empty text/plain body instead of the real resource.
            if (adBlocker.shouldBlock(webResourceRequest.getUrl().toString())) {
                ByteArrayInputStream stringBufferInputStream = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse("text/plain", "utf-8", stringBufferInputStream);
            }
            // For requests to this Naver play API, AppUtils.resolveUrl resolves the request, and
            // the URL it returns is probed rather than the request URL.
            if (webResourceRequest.getUrl().toString().toLowerCase().contains("https://apis.naver.com/rmcnmv/rmcnmv/vod/play/v2")) {

                AppUtils.resolveUrl(webResourceRequest.getUrl().toString(), new AppUtils.UrlCallback() {

                    @Override
                    public void onSuccess(String str) {
                        probeMedia(str, true);
                    }
                });
            }
            // aparat-video requests are probed unless their URL also contains ads. istockphoto
            // video URLs are probed only when they lack ?s.
            if (webResourceRequest.getUrl().toString().toLowerCase().contains("aparat-video")
                    && !webResourceRequest.getUrl().toString().toLowerCase().contains("ads")) {
                probeMedia(webResourceRequest.getUrl().toString(), true);
            }
            if (webResourceRequest.getUrl().toString().toLowerCase().contains("https://media.istockphoto.com/videos")) {
                if (!webResourceRequest.getUrl().toString().toLowerCase().contains("?s")) {
                    probeMedia(webResourceRequest.getUrl().toString(), true);
                }
            }
            // Generic media patterns: videoplayback, .mp4 or .webm anywhere in the URL, or .m3u8
            // at the end. Several rules can match one URL, and probeMedia drops a repeat of the
            // last one.
            if (webResourceRequest.getUrl().toString().contains("videoplayback") || webResourceRequest.getUrl().toString().contains(".mp4") || webResourceRequest.getUrl().toString().contains(".webm") || webResourceRequest.getUrl().toString().endsWith(".m3u8")) {
                probeMedia(webResourceRequest.getUrl().toString(), true);
            }
            // Every intercepted request also schedules a script injection two seconds later on the
            // main thread, so pages that load media late still get the play listeners.
            runOnUiThread(() -> injectScriptAfterRequest(webView));
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        private void injectScriptAfterRequest(WebView webView) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    injectJs(webView, buildInjectedScript());
                }
            }, 2000);
        }
    };


    /**
     * Starts a download of the entry at index i, passing the address-bar text along with the
     * entry's name, type and m3u8 flag. It then logs an analytics event and closes the dialog.
     */
    private void onDownloadSelected(AlertDialog alertDialog, int i) {
        AppUtils.startDownload(BrowserActivity.this, downloadLinks.get(i).getUrl(), searchEdit.getText().toString(), appConfig, downloadLinks.get(i).getName(), downloadLinks.get(i).getType(), downloadLinks.get(i).isM3u8File());

        analytics.track(BrowserActivity.this, "DownloadVideos", "Download video form web");
        alertDialog.dismiss();
    }

    private void onDownloadingClick(View view) {
        startActivity(new Intent(BrowserActivity.this, DownloadingActivity.class));
    }

    private void onHistoryClick(View view) {
        startActivity(new Intent(BrowserActivity.this, HistoryActivity.class));
    }

    /**
     * The toolbar back button closes the screen outright, unlike the system back handled in
     * onBackPressed.
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Used by pull-to-refresh. It applies the same URL-or-search rule as the keyboard search, but
     * without the empty-text check.
     */
    private void onSearchSubmit() {
        if (AppUtils.isValidUrl(searchEdit.getText().toString())) {
            loadUrl(searchEdit.getText().toString());
            searchEdit.setText(searchEdit.getText().toString());
        } else {
            loadUrl("https://www.google.com/search?q=" + Uri.encode(searchEdit.getText().toString()));
            searchEdit.setText("https://www.google.com/search?q=" + searchEdit.getText().toString());
        }
    }

    /**
     * Empties the address bar and turns off select-all. showSoftInput with flag 1 (SHOW_IMPLICIT)
     * is tried first, and AppUtils.showKeyboard is the fallback when it returns false.
     */
    private void onClearClick(View view) {
        searchEdit.clearFocus();
        searchEdit.requestFocus();
        searchEdit.setSelectAllOnFocus(false);
        searchEdit.getText().clear();
        if (!((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, 1)) {
            AppUtils.showKeyboard(this);
        }
    }

    /**
     * A tap on a focused bar re-focuses it with select-all turned off. A tap on an unfocused bar
     * requests focus and clears it at once.
     */
    private void onSearchClick(View view) {
        if (searchEdit.isFocused()) {
            searchEdit.clearFocus();
            searchEdit.requestFocus();
            searchEdit.setSelectAllOnFocus(false);
        } else {
            searchEdit.requestFocus();
            searchEdit.clearFocus();
        }
    }

    /**
     * Fetches suggestions on a background thread after every edit of the address bar, and fills
     * the shared suggestions list on the UI thread.
     */
    public TextWatcher suggestionWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString();
            // Empty text hides both the list and the clear button and fetches nothing.
            if (TextUtils.isEmpty(query)) {
                suggestionList.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                return;
            }
            clearButton.setVisibility(View.VISIBLE);
            AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<ArrayList<String>>() {

                @Override
                public ArrayList<String> doInBackground() {
                    return SuggestionFetcher.fetch(query);
                }

                @Override
                public void runOnUIThread(ArrayList<String> arrayList) {
                    // A null result leaves the list and its visibility unchanged. An empty result
                    // clears the list and hides it.
                    if (arrayList != null) {
                        suggestions.clear();
                        if (arrayList.size() > 0) {
                            // The list is shown only while the cursor is past the first character.
                            if (searchEdit.getSelectionEnd() > 0) {
                                suggestionList.setVisibility(View.VISIBLE);
                            } else {
                                suggestionList.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < arrayList.size(); i++) {
                                SuggestionItem suggestionItem = new SuggestionItem();
                                suggestionItem.setText(arrayList.get(i));
                                // At most eight suggestions are kept because the size check comes
                                // before each add. Items whose getType returns 1 go to the front
                                // instead of the end.
                                if (suggestions.size() < 8) {
                                    if (suggestionItem.getType() == 1) {
                                        suggestions.add(0, suggestionItem);
                                    } else {
                                        suggestions.add(suggestionItem);
                                    }
                                }
                            }
                            suggestionAdapter.setQuery(searchEdit.getText().toString().toLowerCase());
                            return;
                        }
                        suggestionList.setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    /**
     * Must run after bindViews. Registers the watcher and creates the list it fills plus an
     * adapter over that same list. The layout manager's 1 is the vertical orientation.
     */
    public final void setupSuggestions() {
        searchEdit.addTextChangedListener(suggestionWatcher);
        suggestions = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        suggestionList.setLayoutManager(linearLayoutManager);
        suggestionAdapter = new SuggestionAdapter(suggestions, new SuggestionAdapter.SuggestionListener() {

            @Override
            public void onSearchOnline(String str) {
                // Choosing a suggestion hides the list and loads it by the same
                // URL-or-Google-search rule as the address bar.
                suggestionList.setVisibility(View.GONE);
                if (AppUtils.isValidUrl(str)) {
                    loadUrl(str);
                    searchEdit.setText(str);
                } else {
                    loadUrl("https://www.google.com/search?q=" + Uri.encode(str));
                    searchEdit.setText("https://www.google.com/search?q=" + str);
                }
                searchEdit.clearFocus();
            }

            @Override
            public void onFillSearch(String str) {
                // Fill puts the text in the bar and moves the cursor to its end. The edit starts
                // another suggestion fetch through the watcher.
                searchEdit.setText(str);
                searchEdit.setSelection(str.length());
            }
        });
        suggestionList.setAdapter(suggestionAdapter);
    }

    /**
     * Looks up every view field from activity_search_web. It is called first in onCreate because
     * the rest of setup uses these fields.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.img_back);
        historyButton = findViewById(R.id.ic_history);
        clearButton = findViewById(R.id.x);
        downloadingIcon = findViewById(R.id.ic_downloading);
        webView = findViewById(R.id.webView);
        progressLayout = findViewById(R.id.processBar);
        searchEdit = findViewById(R.id.edtSearch);
        suggestionList = findViewById(R.id.rc_suggestion);
        downloadButton = findViewById(R.id.imgDownload);
        refreshLayout = findViewById(R.id.refesh_web);
        shapeFlyer = findViewById(R.id.sfDownload);
        downloadLayout = findViewById(R.id.rl_download);
    }

    /**
     * Common entry point for navigation. It hides suggestions and shows the progress overlay,
     * which doUpdateVisitedHistory or onPageFinished hide again; exceptions are printed and
     * ignored.
     */
    public final void loadUrl(String str) {
        try {
            suggestionList.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void injectJs(WebView webView, String str) {
        // A javascript: URL runs the script in the page currently loaded.
        webView.loadUrl("javascript:" + str);
    }

    /**
     * Builds the script injected into pages. It marks the first video's controls as nodownload,
     * defines helpers that turn src values into absolute URLs, and reports a playing video, or the
     * first playing video inside a target with a contentDocument, through ButtonRecognizer.
     */
    public final String buildInjectedScript() {
        StringBuilder sb = new StringBuilder();

        sb.append("document.getElementsByTagName('video')[0].controlsList=\"nodownload\";");
        sb.append("function toAbsoluteUrl(url) { if (url.search(/^\\/\\//) != -1) return window.location.protocol + url; if (url.search(/:\\/\\//) != -1) return url; if (url.search(/^\\//) != -1) return window.location.origin + url; return window.location.href.match(/(.*\\/)/)[0] + url}");
        sb.append("function getSources(mediaTag) { var sources = mediaTag.getElementsByTagName(\"source\"); var sourceUrls = []; if (sources.length == 0) { ");
        sb.append(" return null; } for (var i = 0; i < sources.length; ++i) { ");
        sb.append(" if (sources[i].hasAttribute(\"src\")) { ");
        sb.append("  sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\"))) ");
        sb.append(" } } return sourceUrls;");
        sb.append("}");
        // A src attribute wins over source children. With only source children the array is sent
        // as a JSON string, and with neither nothing is reported.
        sb.append("function processMediaTag(mediaTag, srcCallBack, sourcesCallBack) { if (!mediaTag) { ");
        sb.append(" return; } if (mediaTag.hasAttribute(\"src\")) { ");
        sb.append(" srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\"))); ");
        sb.append(" return; } var sourceUrls = getSources(mediaTag); if (sourceUrls) { ");
        sb.append(" sourcesCallBack(JSON.stringify(sourceUrls)); ");
        sb.append(" return; }}");
        // Picks the first media element that is neither paused nor ended, or null, which
        // processMediaTag then ignores.
        sb.append("function getFirstPlayingMediaTag(mediaTags) { for (var i = 0; i < mediaTags.length; ++i) { ");
        sb.append(" if (!mediaTags[i].paused && !mediaTags[i].ended) { ");
        sb.append("  return mediaTags[i]; ");
        sb.append(" } } return null;");
        sb.append("}");
        sb.append("function onVideoSrcItercept(url) {");
        sb.append("   ButtonRecognizer.onVideoSrcItercept(url);");
        sb.append("}");
        sb.append("function onVideoSourcesItercept(url) { ButtonRecognizer.onVideoSourcesItercept(url);");
        sb.append("}");
        sb.append("function onAudioSrcItercept(url) { ButtonRecognizer.onAudioSrcItercept(url);");
        sb.append("}");
        sb.append("function onAudioSourcesItercept(url) { ButtonRecognizer.onAudioSourcesItercept(url);");
        sb.append("}");
        sb.append("function processVideoEvent(event) {");
        sb.append("   if (event.target.nodeName.toUpperCase() === \"VIDEO\") {");
        sb.append("       processMediaTag(event.target, onVideoSrcItercept, onVideoSourcesItercept);");
        sb.append("   } else if (event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0) {");
        sb.append("       var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');");
        sb.append("       processMediaTag(getFirstPlayingMediaTag(videoTags), onVideoSrcItercept, onVideoSourcesItercept);");
        sb.append("   }");
        sb.append("}");
        sb.append("function processAudioEvent(event) { if (event.target.nodeName.toUpperCase() === \"AUDIO\") { ");
        sb.append(" processMediaTag(event.target, onAudioSrcItercept, onAudioSourcesItercept); ");
        sb.append("} else if (event.target.contentDocument && event.target.contentDocument.getElementsByTagName('AUDIO').length > 0) { ");
        sb.append(" var audioTags = event.target.contentDocument.getElementsByTagName('AUDIO'); ");
        sb.append(" processMediaTag(getFirstPlayingMediaTag(audioTags), onAudioSrcItercept, onAudioSourcesItercept); ");
        sb.append("}");
        sb.append("}");
        // Play events do not bubble, so the listeners use the capture phase to see play from any
        // media element in the document.
        sb.append("document.addEventListener(\"play\", processVideoEvent, true);");
        sb.append("document.addEventListener(\"play\", processAudioEvent, true);");

        return sb.toString();
    }

    /**
     * Entry point for every candidate media URL. A URL equal to the normalized last one is
     * dropped; otherwise it becomes lastUrl, and unless it is a file URL, an ad host or a YouTube
     * or Google video URL, a MediaProbeTask checks it. z becomes the task's isVideo flag.
     */
    public final void probeMedia(String str, boolean z) {
        if(!lastUrl.equals(AppUtils.normalize(str))) {
        lastUrl = str;
        if (!str.contains("file://") && !lastUrl.contains("pltype=adhost")  && !lastUrl.contains("googlevideo")
                && !lastUrl.contains("videoplayback") && !lastUrl.contains("gvt1")&&
                !lastUrl.contains("video.google.com")  && !lastUrl.contains("youtu.be") &&
                !lastUrl.contains("youtube") && !lastUrl.contains("youtubeeducation")
                && !lastUrl.contains("youtubeembeddedplayer") && !lastUrl.contains("youtubei")
                && !lastUrl.contains("youtubekids")){
            try {
                // When the address bar shows a YouTube watch page, AppUtils.openYoutube gets that
                // page URL instead of the media URL being probed. With youtube.com but no watch,
                // nothing happens.
                if (searchEdit.getText().toString().toLowerCase().contains("youtube.com")){
                    if (searchEdit.getText().toString().contains("watch")){
                        AppUtils.openYoutube(searchEdit.getText().toString());

                    }
                }else {
                    if (searchEdit.getText().toString().toLowerCase().contains("youtube.com") && searchEdit.getText().toString().contains("watch")){
                        AppUtils.openYoutube(searchEdit.getText().toString());

                    }else {
                        // THREAD_POOL_EXECUTOR lets probes run in parallel instead of queuing on
                        // AsyncTask's serial executor. The title passed here is empty, so names
                        // come from the URL.
                        new MediaProbeTask(new URL(lastUrl), z, lastUrl, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    }

    /**
     * Checks one candidate URL off the UI thread and, if it qualifies, makes it the content of
     * downloadLinks. It returns true when a link was accepted.
     */
    public class MediaProbeTask extends AsyncTask<String, Void, Boolean> {

        public URL url;
        public boolean isVideo;
        public String urlString;
        public String title;

        public MediaProbeTask(URL url, boolean isVideo, String urlString, String title) {
            this.url = url;
            this.isVideo = isVideo;
            this.urlString = urlString;
            this.title = title;
        }


        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                // HLS playlists are accepted without any network request and flagged as m3u8.
                if (this.urlString.contains("m3u8")) {
                    if (!searchEdit.getText().toString().contains("twitter")) {
                        // The name is built from the literal video, which has nothing to replace,
                        // so it is video.mp4.
                        String replace = "video".replaceAll("[^a-zA-Z0-9]+", " ").replace(" ", "-");
                        ItemDirectLink itemDirectLink = new ItemDirectLink();
                        itemDirectLink.setUrl(this.urlString);
                        itemDirectLink.setType(0);
                        itemDirectLink.setName(replace + ".mp4");
                        itemDirectLink.setM3u8File(true);
                        // downloadLinks is changed only on the UI thread. A link not already in
                        // the list replaces its contents, so the list holds just the latest find.
                        runOnUiThread(() -> { if (!downloadLinks.contains(itemDirectLink)) {
                            downloadLinks.clear();
                            downloadLinks.add(itemDirectLink);
                        } });
                    } else {

                        ItemDirectLink itemDirectLink = new ItemDirectLink();
                        itemDirectLink.setUrl(this.urlString);
                        itemDirectLink.setType(0);

                        // While the address bar contains twitter, the name comes from the URL. A
                        // name containing playlist becomes video.mp4; otherwise the last four
                        // characters are swapped, so abc.m3u8 becomes abc.mp4.
                        String g = URLUtil.guessFileName(this.urlString, null, null);
                        if (g.toLowerCase().contains("playlist")) {
                            itemDirectLink.setName("video.mp4");
                        } else {
                            itemDirectLink.setName(g.substring(0, g.length() - 4) + "mp4");

                        }

                        itemDirectLink.setType(0);
                        itemDirectLink.setM3u8File(true);
                        runOnUiThread(() -> { if (!downloadLinks.contains(itemDirectLink)) {
                            downloadLinks.clear();
                            downloadLinks.add(itemDirectLink);
                        } });
                    }
                    return Boolean.valueOf(true);
                } else {
                    // Other URLs are opened to read the Content-Length. The finally block closes
                    // the connection on every path out of this branch.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) this.url.openConnection();
                    try {
                    int contentLength = httpURLConnection.getContentLength();
                    // Size is counted in thousands of bytes and must reach 1024: 500000 bytes
                    // gives 500 and is rejected, while 2000000 gives 2000 and passes. An unknown
                    // length of -1 gives 0 and is rejected.
                    int i = contentLength / 1000;
                    if (i < 1024) {
                        return Boolean.valueOf(false);
                    }
                    ItemDirectLink itemDirectLink2 = new ItemDirectLink();
                    itemDirectLink2.setUrl(this.urlString);
                    itemDirectLink2.setFileSize(contentLength);

                    // A non-empty title becomes the name with .mp4 or .mp3 added according to
                    // isVideo. Tiktok URLs are the exception and use the guessed file name.
                    if (!this.title.equals("")) {
                        if (!this.urlString.contains("tiktok")) {
                            if (this.isVideo) {
                                this.title += ".mp4";
                                itemDirectLink2.setType(0);
                            } else {
                                this.title += ".mp3";
                                itemDirectLink2.setType(3);
                            }
                            itemDirectLink2.setName(this.title);
                        } else {
                            String guessedName = URLUtil.guessFileName(this.urlString, null, null);
                            if (guessedName.endsWith(".bin")) {
                                if (this.isVideo) {
                                    guessedName = guessedName.substring(0, guessedName.length() - 3) + "mp4";
                                    itemDirectLink2.setType(0);
                                } else {
                                    guessedName = guessedName.substring(0, guessedName.length() - 3) + "mp3";
                                    itemDirectLink2.setType(3);
                                }
                            } else {
                                itemDirectLink2.setType(0);
                            }
                            itemDirectLink2.setName(guessedName.substring(0, guessedName.length() - 3).replace(".", "") + ".mp4");
                        }
                        runOnUiThread(() -> { if (!downloadLinks.contains(itemDirectLink2)) {
                            downloadLinks.clear();
                            downloadLinks.add(itemDirectLink2);
                        } });
                    } else {
                        String guessedName = URLUtil.guessFileName(this.urlString, null, null);
                        // The name comes from guessFileName. A .bin name first gets mp4 or mp3 by
                        // isVideo, with type 0 or 3; then the last three characters are cut and
                        // dots removed before .mp4 is added, so clip.bin becomes clip.mp4.
                        if (guessedName.endsWith(".bin")) {
                            if (this.isVideo) {
                                guessedName = guessedName.substring(0, guessedName.length() - 3) + "mp4";
                                itemDirectLink2.setType(0);
                            } else {
                                guessedName = guessedName.substring(0, guessedName.length() - 3) + "mp3";
                                itemDirectLink2.setType(3);
                            }
                        } else {
                            itemDirectLink2.setType(0);
                        }
                        itemDirectLink2.setName(guessedName.substring(0, guessedName.length() - 3).replace(".", "") + ".mp4");
                        runOnUiThread(() -> { if (!downloadLinks.contains(itemDirectLink2)) {
                            downloadLinks.clear();
                            downloadLinks.add(itemDirectLink2);
                        } });
                    }
                    return Boolean.valueOf(true);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a failed connection, is printed and reported as false.
                e.printStackTrace();
            }
            return Boolean.valueOf(false);
        }


        @Override
        public void onPostExecute(Boolean bool) {
            // On success the download area appears, and the heart animation starts half a second
            // later.
            if (bool) {
                downloadLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHeart();
                    }
                }, 500);
            }
        }
    }

    /**
     * Plays the found-media effect at the download button. Its position becomes screen fractions,
     * so x 540 on a 1080 wide screen gives 0.5, and two mirrored paths rising up to 0.2 screen
     * above it each carry a heart, flown again 200 ms later.
     */
    public final void animateHeart() {
        float posX = ((float) downloadButton.getX()) / screenWidth;
        float posY = ((float) downloadButton.getY()) / screenHeight;

        pulseAnimator.start();
        final ShapePath path = new ShapePath(new PathPoint.PointBuilder(posX, posY), PathBuilder.build(new PathPoint.PointBuilder(posX, posY)
                , new PathPoint.PointBuilder(posX + 0.1f, posY - 0.1f)
                , new PathPoint.PointBuilder(posX - 0.2f, posY - 0.15f)
                , new PathPoint.PointBuilder(posX + 0.15f, posY - 0.2f)));

        final ShapePath path2 = new ShapePath(new PathPoint.PointBuilder(posX, posY), PathBuilder.build(new PathPoint.PointBuilder(posX, posY)
                , new PathPoint.PointBuilder(posX - 0.2f, posY - 0.1f)
                , new PathPoint.PointBuilder(posX + 0.1f, posY - 0.15f)
                , new PathPoint.PointBuilder(posX - 0.15f, posY - 0.2f)));

        shapeFlyer.flyShape(R.drawable.ic_heart, path);
        shapeFlyer.flyShape(R.drawable.ic_heart, path2);
        // second burst
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shapeFlyer.flyShape(R.drawable.ic_heart, path);
                shapeFlyer.flyShape(R.drawable.ic_heart, path2);
            }
        }, 200);

        // A second, one-shot scale animator on the same button runs alongside pulseAnimator.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(downloadButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Builds a new dialog and adapter over the current downloadLinks on each tap. Picking a row
     * calls onDownloadSelected with the dialog so it can be dismissed.
     */
    public final void showDownloadDialog() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_download, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerDownloads);
        recyclerView.setLayoutManager(new LinearLayoutManager(BrowserActivity.this));
        downloadAdapter = new ChooseVideoAdapter(downloadLinks, BrowserActivity.this);
        recyclerView.setAdapter(downloadAdapter);
        builder.setView(view);
        AlertDialog create = builder.create();
        // A transparent window background (color 0) leaves only the inflated layout visible.
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        downloadAdapter.setListener(new VideoSelectionListener() {

            @Override
            public void onVideoSelected(int i) {
                onDownloadSelected(create, i);
            }
        });

        create.show();
    }


    /**
     * Shows the not-supported notice used for the excluded hosts in onPageStarted.
     */
    public final void showUnsupportedDialog() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_page_not_sp, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
        builder.setView(view);
        Dialog create = builder.create();
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        create.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A URL left in SharedState.pendingUrl is loaded once and then cleared, so a later resume
        // does not load it again.
        if (SharedState.pendingUrl != null && !SharedState.pendingUrl.isEmpty()) {
            loadUrl(SharedState.pendingUrl);
            SharedState.pendingUrl = null;
        }
    }

}
