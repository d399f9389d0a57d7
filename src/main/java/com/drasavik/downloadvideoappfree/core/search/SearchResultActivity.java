/*
 * Runs an online video search screen. A keyword from the launch intent or the search box goes to
 * ApiHelper.search, and the results fill a RecyclerView through SearchAdapter; more pages are
 * fetched by page token as the user scrolls near the end. While the user types, remote suggestions
 * are fetched off the main thread and merged with the saved search history in one shared
 * suggestions list shown by SuggesionAdapter. History is kept in memory and written under
 * "KEY_SEARCH_HISTORY" after each search, each deletion and on exit. After a successful search, a
 * native ad from one of two SDKs is put at list position 2, and it is taken out again when a
 * download starts or a FlagHolder event says so.
 */
package com.drasavik.downloadvideoappfree.core.search;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pridedex.source1.common.core.ApiHelper;
import com.pridedex.source1.common.core.SearchCallback;
import com.pridedex.source1.common.model.Video;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseAddDownloadActivity;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileActivity;
import com.drasavik.downloadvideoappfree.core.requestupdate.RequestUpdateFragment;
import com.drasavik.downloadvideoappfree.core.search.adapter.SearchAdapter;
import com.drasavik.downloadvideoappfree.core.search.suggestion.adapter.SuggesionAdapter;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import analytics.ActivityTransitions;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.AsyncRunner;
import analytics.DisplayUtils;
import analytics.FileUtils;

import ads.AdUnitIds;
import ads.FlagHolder;
import ads.NativeAdHolder;
import ads.NativeAdWrapper;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import app.search.SearchItem;
import app.source.Startup;

import listener.OnVideoActionListener;
import recycler.ItemClickSupport;
import utils.SuggestionFetcher;

@SuppressLint("NonConstantResourceId")
public class SearchResultActivity extends BaseAddDownloadActivity {
    @BindView(R.id.edt_search)
    public EditText edtSearch;
    @BindView(R.id.rc_all_search)
    RecyclerView rcAllSearch;
    @BindView(R.id.rc_suggestion)
    RecyclerView rcSuggestion;
    @BindView(R.id.vp_no_top)
    VideoPlayerNoTop vpNoTop;
    @BindView(R.id.fragment_request_update)
    FragmentContainerView fragmentRequestUpdate;
    @BindView(R.id.pr_all_search)
    ProgressBar prAllSearch;
    @BindView(R.id.cv_suggestion)
    CardView cvSuggestion;
    @BindView(R.id.img_clear_search)
    ImageView imgClearSearch;
    @BindView(R.id.tv_result_found)
    TextView tvResultFound;
    @BindView(R.id.pr_load_more)
    ProgressBar prLoadMore;
    /**
     * Built in setupRecyclerView over videoList. Every ad insertion and removal works on its
     * getItems() list at index 2.
     */
    public SearchAdapter searchAdapter;
    public SuggesionAdapter suggestionAdapter;
    /**
     * The last submitted query, empty until one is passed in or submitted. The text watcher
     * compares the box against it, and handleBack restores the box to it.
     */
    public String keyword = "";
    /**
     * Opaque token returned with each page of results. While it is null, the scroll listener
     * requests no more pages.
     */
    public Object searchPageToken;
    /**
     * Stops load-more requests from overlapping. It is set before loadMoreSearch runs and cleared
     * in both the error and success callbacks.
     */
    public boolean loadingMore = false;
    /**
     * Newest first. saveKeywordToHistory moves a repeated query to the front, so each query is
     * stored once.
     */
    public ArrayList<String> searchHistory;
    /**
     * True while the box text differs from the submitted keyword. It decides whether the
     * suggestion card shows, and it makes the first back press restore the box instead of closing
     * the screen.
     */
    public boolean keywordChanged = false;
    /**
     * Typed as Object so ad holders can sit between Video items. onItemClick skips any entry that
     * is not a Video.
     */
    public ArrayList<Object> videoList;
    // AD
    public NativeAdHolder atNativeAd;
    /**
     * The last ad loaded by each SDK is kept here, so showAdAfterDelay can put it back after
     * removeAdFromList has taken it out.
     */
    public NativeAdWrapper admobNativeAd;
    /**
     * Remote config read in initViews. It supplies the update flag checked before any play or
     * download, and the switches that choose whether and how ads load.
     */
    public RemoteConfig adSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initViews() {
        Analytics.getInstance().logEvent2(this.context, "USER_GOTO_SEARCH_ONLINE", new Bundle());
        adSettings = RemoteConfigLoader.loadConfig(this.context);
        prAllSearch.setVisibility(View.GONE);
        imgClearSearch.setVisibility(View.GONE);
        tvResultFound.setVisibility(View.GONE);
        // load lich su
        searchHistory = (ArrayList<String>) FileUtils.readObject("KEY_SEARCH_HISTORY", this);
        // History must be ready before the intent is handled, because performSearch saves the
        // keyword into it.
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // phan tich intent
        Bundle bundle = getIntent().getExtras();
        // With a keyword, the search runs straight away and the suggestion card stays hidden.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("keyword"))) {
            keyword = "";
        } else {
            keyword = bundle.getString("keyword");
            cvSuggestion.setVisibility(View.GONE);
            prAllSearch.setVisibility(View.VISIBLE);
            performSearch();
        }
        // load autocomplete
        suggestions.addAll(buildHistorySuggestions());
        setupRecyclerView();
        // search autocomplete
        setupSuggestionList();
        setupSearchInput();
        vpNoTop.setOnClickVideoNoTop(this::onVideoPlayerClick);
        // With no keyword the user is expected to type, so the keyboard is raised 500 ms later and
        // the result views stay hidden.
        if (keyword.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showKeyboard(context);
                }
            }, 500);
            prAllSearch.setVisibility(View.GONE);
            imgClearSearch.setVisibility(View.GONE);
            tvResultFound.setVisibility(View.GONE);
        }
    }

    /**
     * Each edit starts a background suggestion fetch. runOnUIThread then rebuilds the shared
     * suggestions list: history entries that contain the text come first, followed by online
     * suggestions that are not already in history. The editor action listener submits the trimmed
     * text as a new search.
     */
    public final void setupSearchInput() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Checked on every keystroke. Because performSearch writes the keyword into the
                // box, the watcher sees equal text at that point and this becomes false.
                keywordChanged = !keyword.equals(query);
                imgClearSearch.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
                AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<List<String>>() {
                    @Override
                    public List<String> doInBackground() {
                        // A null result from the fetcher is handled on the UI side by falling back
                        // to the full history.
                        return SuggestionFetcher.fetch(query);
                    }

                    @Override
                    public void runOnUIThread(List<String> suggestions) {
                        // The shared list is emptied in place, so SuggesionAdapter, which holds
                        // the same list, sees the new contents.
                        SearchResultActivity.this.suggestions.clear();
                        // For an empty box the card is hidden and the list is left empty; the
                        // early return also skips the keyword update below.
                        if (TextUtils.isEmpty(query)) {
                            cvSuggestion.setVisibility(View.GONE);
                            return;
                        } else {
                            // The card shows only while the text differs from the submitted
                            // keyword. Right after a search, the two match and the card hides.
                            cvSuggestion.setVisibility(keywordChanged ? View.VISIBLE : View.GONE);
                            if (suggestions == null) {
                                // When no online suggestions came back, the whole history is
                                // listed unfiltered.
                                for (int i = 0; i < searchHistory.size(); i++) {
                                    SearchItem searchItem = new SearchItem(searchHistory.get(i), SearchItem.SearchType.TYPE_HISTORY);
                                    SearchResultActivity.this.suggestions.add(searchItem);
                                }
                            } else {
                                List<SearchItem> historyItems = new ArrayList<>();
                                // lich su tim kiem
                                for (String historyQuery : searchHistory) {
                                    // Case-sensitive substring match. For example, "cat" matches
                                    // the history entry "funny cat" but not "Cat video".
                                    if (historyQuery.contains(query)) {
                                        SearchResultActivity.this.suggestions.add(new SearchItem(historyQuery, SearchItem.SearchType.TYPE_HISTORY));
                                    }
                                }
                                // load tu de xuat
                                for (int i = 0; i < suggestions.size(); i++) {
                                    // An online suggestion is dropped when it exactly equals any
                                    // history entry, whether or not that entry was listed above.
                                    if (!searchHistory.contains(suggestions.get(i))) {
                                        historyItems.add(new SearchItem(suggestions.get(i), SearchItem.SearchType.TYPE_SEARCH_ONLINE));
                                    }
                                }
                                // The online suggestions are added after the history matches, so
                                // history always leads the list.
                                SearchResultActivity.this.suggestions.addAll(historyItems);
                            }
                        }
                        SearchResultActivity.this.suggestionAdapter.setSearchKeyword(edtSearch.getText().toString().toLowerCase());
                        // While a different query is being typed, the message from the previous
                        // search is hidden.
                        if (keywordChanged) tvResultFound.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // xu ly input
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled, and returning true consumes it. Any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Cleared before searching so that a later back press leaves the screen
                    // instead of restoring text.
                    keywordChanged = false;
                    String searchKeywword = edtSearch.getText().toString().trim();
                    // The text is trimmed first, so a box holding only spaces shows the
                    // empty-search toast and runs no search.
                    if (!TextUtils.isEmpty(searchKeywword)) {
                        AppUtils.hideKeyboard(context, edtSearch);
                        keyword = searchKeywword;
                        performSearch();
                    } else {
                        Toast.makeText(context, getString(R.string.search_empty_hint), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * One list shared by reference with SuggesionAdapter and changed in place by initViews, the
     * text watcher and the delete dialog. It is final so the adapter's reference stays valid.
     */
    public final List<SearchItem> suggestions = new ArrayList<>();

    /**
     * Sets up three callbacks. Opening a suggestion runs a search. A long press offers to delete
     * it from history. Fill copies it into the box and moves the cursor to the end, which also
     * fires the text watcher.
     */
    public final void setupSuggestionList() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rcSuggestion.setLayoutManager(layoutManager);
        suggestionAdapter = new SuggesionAdapter(suggestions, new SuggesionAdapter.SuggestionListener() {

            @Override
            public void onSuggestionOpen(String suggestion) {
                AppUtils.hideKeyboard(context, edtSearch);
                keyword = suggestion;
                performSearch();
            }

            @Override
            public void onSuggestionLongPress(String suggestion) {
                showDeleteHistoryDialog(suggestion);
            }

            @Override
            public void onSuggestionFill(String suggestion) {
                edtSearch.setText(suggestion);
                edtSearch.setSelection(suggestion.length());
            }
        });
        rcSuggestion.setAdapter(suggestionAdapter);

    }

    /**
     * Wraps each history entry as a history-type item, keeping the stored order.
     */
    public final List<SearchItem> buildHistorySuggestions() {
        List<SearchItem> suggestions = new ArrayList<>();
        for (String historyQuery : searchHistory) {
            suggestions.add(new SearchItem(historyQuery, SearchItem.SearchType.TYPE_HISTORY));
        }
        return suggestions;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rcAllSearch.setLayoutManager(layoutManager);
        videoList = new ArrayList<>();
        searchAdapter = new SearchAdapter(context, videoList, new OnVideoActionListener() {
            @Override
            public void onDownload(Video video) {
                // When the update flag is "1", every download and play attempt opens the update
                // screen instead.
                if (adSettings.getUpdateFlag().equals("1")) {
                    showRequestUpdateFragment();
                } else {
                    requestVideoLink(video.url, video.id, video.name, video.durationText);
                    // Starting a download takes any ad out of position 2.
                    removeAdFromList();
                }
            }

            @Override
            public void onVideoClick(Video video, List<Video> videoList) {
                if (adSettings.getUpdateFlag().equals("1")) {
                    showRequestUpdateFragment();
                } else {
                    playVideo(video.url, video.id, video.name, video.duration, video.thumbnail, (ArrayList<Video>) videoList);
                }
            }

        });
        rcAllSearch.setAdapter(searchAdapter);
        ItemClickSupport.addTo(rcAllSearch).setOnItemClickListener(this::onItemClick);
        // Long presses are consumed and do nothing, because onItemLongClick always returns true.
        ItemClickSupport.addTo(rcAllSearch).setOnItemLongClickListener(SearchResultActivity::onItemLongClick);
        // Touching the list hides the keyboard. The handler returns false, so scrolling still
        // works.
        rcAllSearch.setOnTouchListener(this::onRecyclerTouch);
        rcAllSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // A page is already loading, so this scroll event is ignored.
                    if (loadingMore) {
                        return;
                    }
                    // Paging stops once 90 entries are loaded, and ads placed in the list count
                    // toward that limit.
                    if (videoList.size() < 90) {
                        int visibleItem = layoutManager.getChildCount();
                        int totalItem = layoutManager.getItemCount();
                        int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        // Fires when the last row is on screen. For example, 5 visible rows
                        // starting at position 40 with 45 items gives 40 + 5 >= 45, so the next
                        // page loads.
                        if (firstVisibleItems + visibleItem >= totalItem) {
                            // A null token means the last page has been reached.
                            if (searchPageToken != null) {
                                loadingMore = true;
                                if (prLoadMore != null) {
                                    prLoadMore.setVisibility(View.VISIBLE);
                                }
                                loadMoreSearch();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.getInstance().logException(e);
                }
            }
        });
    }

    /**
     * Sends the current keyword with the saved token. On success it appends the filtered page and
     * stores the new token, which may be null and so end paging. Both outcomes clear loadingMore
     * and hide the spinner.
     */
    public final void loadMoreSearch() {
        ApiHelper.searchMore(this.context, keyword, searchPageToken, new SearchCallback() {
            @Override
            public void onError(Exception exception) {
                loadingMore = false;
                prLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(@NonNull List<Video> dataSearch, @Nullable Object pageToken) {
                loadingMore = false;
                searchPageToken = pageToken;
                List<Video> filteredList = filterValidVideos(dataSearch);
                videoList.addAll(filteredList);
                searchAdapter.notifyDataSetChanged();
                prLoadMore.setVisibility(View.GONE);
            }

            @Override
            public boolean isTYBlackList(Context ctx, String url, String id, String format, String streamUrl, String fileSize) {
                // Both search callbacks hand this check to Startup.matchesFilter with the same
                // arguments.
                return Startup.matchesFilter(ctx, url, id, format, streamUrl, fileSize);
            }

            @Override
            public void onRecordException(@NonNull Exception exception) {
                Analytics.getInstance().logException(exception);
            }
        });
    }

    /**
     * Keeps entries with a duration of zero or more and drops negative ones. filterPlayableVideos
     * is stricter and also drops zero.
     */
    public final List<Video> filterValidVideos(List<Video> list) {
        List<Video> filteredList = new ArrayList<>();
        for (Video video : list) {
            if (video.duration >= 0)
                filteredList.add(video);
        }
        return filteredList;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void performSearch() {
        prAllSearch.setVisibility(View.VISIBLE);
        rcAllSearch.setVisibility(View.GONE);
        edtSearch.setText(keyword);
        edtSearch.setSelection(keyword.length());
        saveKeywordToHistory(keyword);
        long startTime = System.currentTimeMillis();

        // Without a network, the spinner and list are hidden and the message view shows the
        // connection text.
        if (!AppUtils.isNetworkAvailable(SearchResultActivity.this)) {
            tvResultFound.setVisibility(View.VISIBLE);
            prAllSearch.setVisibility(View.GONE);
            rcAllSearch.setVisibility(View.GONE);
            tvResultFound.setText(context.getText(R.string.connection_not_available));
        }
        // The engine id is used for analytics and decides below whether results are filtered.
        String searchEngine = Startup.getSearchEngine(this);
        // A failure in analytics is printed and ignored so it cannot stop the search.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("from", searchEngine);
            bundle.putString("keyword", keyword);
            Analytics.getInstance().logEvent2(this.context, "USER_SEARCH_ONLINE", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHelper.search(this.context, keyword, searchEngine, new SearchCallback() {
            @Override
            public void onError(Exception exception) {
                // track exception
                try {
                    Bundle exinfo = new Bundle();
                    exinfo.putString("from", searchEngine);
                    exinfo.putString("keyword", keyword);
                    exinfo.putString("exception", exception.toString());
                    Analytics.getInstance().logEvent2(context, "SEARCH_NO_RESULT", exinfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Errors end in the same view state as an empty result list.
                rcAllSearch.setVisibility(View.GONE);
                prAllSearch.setVisibility(View.GONE);
                tvResultFound.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@NonNull List<Video> dataSearch, @Nullable Object pageToken) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                Analytics.getInstance().logSearchResult(context, searchEngine, keyword, elapsedTime, dataSearch);
                // An empty result shows the message view and loads no ad.
                if (dataSearch.isEmpty()) {
                    rcAllSearch.setVisibility(View.GONE);
                    prAllSearch.setVisibility(View.GONE);
                    tvResultFound.setVisibility(View.VISIBLE);
                } else {
                    rcAllSearch.setVisibility(View.VISIBLE);
                    prAllSearch.setVisibility(View.GONE);
                    tvResultFound.setVisibility(View.GONE);
                    // Only for the "yt" engine, results with a duration of zero or less are
                    // dropped before display; other engines show everything.
                    if (searchEngine.equals("yt")) {
                        List<Video> validVideos = filterPlayableVideos(dataSearch);
                        searchAdapter.replaceItems(validVideos);
                    } else {
                        searchAdapter.replaceItems(dataSearch);
                    }
                    // Ads load only when there are results and the config enables them.
                    // isTopOnEnabled chooses between the two SDK loaders.
                    if (adSettings != null && adSettings.isAdEnabled()) {
                        if (adSettings.isTopOnEnabled()) {
                            loadAnythinkNativeAd();
                        } else {
                            loadAdmobNativeAd();
                        }
                    }
                }
                // The token is stored for every successful search, so paging starts fresh for the
                // new keyword.
                searchPageToken = pageToken;
            }

            @Override
            public boolean isTYBlackList(Context ctx, String url, String id, String format, String streamUrl, String fileSize) {
                return Startup.matchesFilter(ctx, url, id, format, streamUrl, fileSize);
            }

            @Override
            public void onRecordException(@NonNull Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        });
    }

    /**
     * Needs at least 3 items so that index 2 exists. When the ad loads, it is wrapped, kept in
     * admobNativeAd for later reinsertion, logged as an impression and given a paid-event revenue
     * logger, then put at index 2 unless an ad wrapper is already there.
     */
    public final void loadAdmobNativeAd() {
        if (this.context == null) {
            return;
        }
        int itemCount = searchAdapter.getItems().size();
        if (itemCount < 3) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(this.context, AdUnitIds.adUnitId5)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        NativeAdWrapper currentNativeAd = new NativeAdWrapper(ad);
                        admobNativeAd = currentNativeAd;
                        Analytics.getInstance().logAdImpression(SearchResultActivity.this.context, "admob", String.valueOf(-1), "native", "nativeSearch", ad.getHeadline(), ad.getBody(), "", "", ad.getCallToAction());
                        ad.setOnPaidEventListener(value -> {
                            onPaidEvent(ad, value);
                        });

                        // This check stops repeated loads from stacking ads. With 10 videos, for
                        // example, the ad becomes the third row and the list grows to 11.
                        if (!(searchAdapter.getItems().get(2) instanceof NativeAdWrapper)) {
                            searchAdapter.getItems().add(2, admobNativeAd);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }

                    private void onPaidEvent(NativeAd ad, AdValue value) {
                        Analytics.getInstance().logAdRevenue(SearchResultActivity.this, value, ad.getResponseInfo(), "native", "native_search");
                    }
                })
                .withAdListener(new AdListener() {
                    // A failed load is only passed to the superclass, and no ad is inserted.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Analytics.getInstance().logAdClick(SearchResultActivity.this.context, "admob", String.valueOf(-1), "native", "nativeSearch");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an ad through the com.anythink native ad SDK, asynchronously. On load, it logs an
     * impression, wraps the ad in NativeAdHolder and puts it at index 2 when the adapter has at
     * least 3 items and that slot is not already a NativeAdHolder. A failed load is only logged.
     */
    public final void loadAnythinkNativeAd() {
        // Throws NullPointerException when createAdKeys returns null, which stops the method
        // before any request is made.
        Objects.requireNonNull(AdUnitIds.createAdKeys());
        ATNative atNative = new ATNative(context, "YOUR_ANYTHINK_PLACEMENT_ID", null);
        atNative.setAdListener(new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.e(tag, "onNativeAdLoaded: ");
                com.anythink.nativead.api.NativeAd currentNativeAd1 = atNative.getNativeAd();
                if (currentNativeAd1 != null) {
                    Analytics.getInstance().logAdImpression(SearchResultActivity.this.context, "admob", String.valueOf(currentNativeAd1.getAdInfo().getNetworkFirmId()), "native", "nativeSearch", currentNativeAd1.getAdMaterial().getTitle(),
                            currentNativeAd1.getAdMaterial().getDescriptionText(), currentNativeAd1.getAdMaterial().getIconImageUrl(), currentNativeAd1.getAdMaterial().getMainImageUrl(), currentNativeAd1.getAdMaterial().getCallToActionText());
                }
                // Without an ad, atNativeAd keeps its earlier value for showAdAfterDelay.
                if (currentNativeAd1 == null) {
                    return;
                }
                atNativeAd = new NativeAdHolder(currentNativeAd1);
                if (searchAdapter.getItemCount() >= 3 && !(searchAdapter.getItems().get(2) instanceof NativeAdHolder)) {
                    searchAdapter.getItems().add(2, atNativeAd);
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.e(tag, "onNativeAdLoadFail: " + adError.getFullErrorInfo());
            }
        });
        // The screen dimension map from DisplayUtils is attached before the request is sent.
        atNative.setLocalExtra(DisplayUtils.getDimensionsMap(context));
        atNative.makeAdRequest();
    }

    /**
     * Passes everything to the base class overload, adding the in-page player as the target.
     */
    public void playVideo(String title, String videoId, String channel, int duration, String thumbnail, ArrayList<Video> videoList) {
        playVideo(title, videoId, channel, duration, thumbnail, vpNoTop, videoList);
    }

    public static boolean onItemLongClick(RecyclerView recyclerView, int i, View view) {
        return true;
    }

    /**
     * Back goes through handleBack, the same path as the hardware back key. Clear empties the box,
     * which hides the clear icon and the suggestion card through the watcher, then refocuses the
     * box and shows the keyboard.
     */
    @OnClick({R.id.img_clear_search, R.id.img_back_search_result, R.id.img_setting_search_result, R.id.img_search_search_result})
    public void clickSearchResult(View view) {
        int id = view.getId();
        if (id == R.id.img_back_search_result) {
            handleBack();
        } else if (id == R.id.imvMyFile) {
            startActivity(new Intent(this, MyFileActivity.class));
        } else if (id == R.id.img_clear_search) {
            edtSearch.setText("");
            edtSearch.requestFocus();
            AppUtils.showKeyboard(this);
        }
    }

    /**
     * Hides the container and pops the back-stack entry that showRequestUpdateFragment added.
     */
    public void hideRequestUpdateFragment() {
        fragmentRequestUpdate.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The fragment is added to the back stack so hideRequestUpdateFragment can pop it. The
     * container's visibility is handled separately, after the commit.
     */
    public final void showRequestUpdateFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_request_update, RequestUpdateFragment.newInstance())
                .addToBackStack(RequestUpdateFragment.class.getSimpleName())
                .commit();
        fragmentRequestUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * Taps on ad rows are ignored. For a video, the playlist is every Video entry in list order,
     * with ads left out. It plays unless the update flag sends the user to the update screen.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View v) {
        Object clicked = this.videoList.get(position);
        if (!(clicked instanceof Video)) {
            return;
        }
        Video item = (Video) clicked;
        ArrayList<Video> list = new ArrayList<>();
        // lay danh sach video
        for (Object object : videoList) {
            if (object instanceof Video) {
                list.add((Video) object);
            }
        }
        if (adSettings.getUpdateFlag().equals("1")) {
            showRequestUpdateFragment();
        } else {
            playVideo(item.url, item.id, item.name, item.duration, item.thumbnail, list);
        }
    }

    private boolean onRecyclerTouch(View v, MotionEvent event) {
        AppUtils.hideKeyboard(this.context, edtSearch);
        // Returning false leaves the touch for the RecyclerView to handle.
        return false;
    }

    /**
     * The four values from the player are passed in the same order to requestVideoLink, and then
     * any ad at position 2 is removed.
     */
    private void onVideoPlayerClick(String channelUrl, String channelImage, String channelName, String categoryText) {
        requestVideoLink(channelUrl, channelImage, channelName, categoryText);
        removeAdFromList();
    }

    /**
     * Removes whatever non-Video object sits at index 2, and only one entry per call. With fewer
     * than 3 items, or a Video at that index, nothing changes.
     */
    public final void removeAdFromList() {
        int itemCount = searchAdapter.getItems().size();
        if (itemCount < 3) {
            return;
        }
        if (!(searchAdapter.getItems().get(2) instanceof Video)) {
            searchAdapter.getItems().remove(2);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Delete removes the first
     * matching history string and the first matching suggestion, refreshes the adapter and saves
     * the history.
     */
    public final void showDeleteHistoryDialog(String deleteQuery) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(deleteQuery);
        builder.setMessage(getString(R.string.msg_delete_history_search));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.delete).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchHistory.remove(deleteQuery);
                // The loop stops after the first match, so only one suggestion row goes per
                // deletion.
                for (int indexErade = 0; indexErade < suggestions.size(); indexErade++) {
                    if (suggestions.get(indexErade).query.equals(deleteQuery)) {
                        suggestions.remove(indexErade);
                        break;
                    }
                }
                suggestionAdapter.notifyDataSetChanged();
                FileUtils.writeObject("KEY_SEARCH_HISTORY", context, searchHistory);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Moves the text to the front. For example, history [b, a, c] with "a" becomes [a, b, c], and
     * a new "d" becomes [d, a, b, c]. The list has no size limit, and any exception, including a
     * failed write, is printed and ignored.
     */
    public final void saveKeywordToHistory(String text) {
        try {
            int position = this.searchHistory.indexOf(text);
            if (position != -1) {
                this.searchHistory.remove(position);
            }
            this.searchHistory.add(0, text);
            FileUtils.writeObject("KEY_SEARCH_HISTORY", this, this.searchHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vpNoTop != null && vpNoTop.getVisibility() == View.VISIBLE) {
                if (vpNoTop.isFullScreen()) {
                    vpNoTop.exitFullScreen();
                } else {
                    vpNoTop.getDraggableMain().minimize();
                }
                return true;
            } else if (fragmentRequestUpdate.getVisibility() == View.VISIBLE) {
                hideRequestUpdateFragment();
                return true;
            }
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        vpNoTop.pausePlayback();
        AppUtils.hideKeyboard(context, edtSearch);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means FlagHolder events arrive only
        // while the screen is started. Because the subscription is sticky, the last posted event
        // is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        if (event.getValue()) {
            showAdAfterDelay();
        } else {
            removeAdFromList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picture-in-picture exists only from API 26, so on older versions the delegate is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isPictureInPictureAllowed()) {
                activityDelegate.setPipEnabled(context, true);
            } else {
                activityDelegate.setPipEnabled(context, false);
            }
        }
        // Redraws the rows when the screen comes back.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        vpNoTop.startPlayback();
    }

    /**
     * After AppFlags.delayMillis, puts back the stored ad from whichever SDK the config selects.
     * This happens only if an ad was loaded, at least 3 items exist, and index 2 does not already
     * hold that ad type.
     */
    public void showAdAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemCount = searchAdapter.getItems().size();
                if (itemCount >= 3) {
                    if (adSettings != null && adSettings.isTopOnEnabled()) {
                        if (atNativeAd != null && !(searchAdapter.getItems().get(2) instanceof NativeAdHolder)) {
                            searchAdapter.getItems().add(2, atNativeAd);
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (admobNativeAd != null && !(searchAdapter.getItems().get(2) instanceof NativeAdWrapper)) {
                            searchAdapter.getItems().add(2, admobNativeAd);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }, AppFlags.delayMillis);
    }

    /**
     * While the box has been edited, the first back press restores the last submitted keyword and
     * hides the keyboard without leaving. For example, after searching "cats" and typing "dogs",
     * back shows "cats" again and a second back closes the screen. Closing saves history, finishes
     * and plays the exit transition.
     */
    public final void handleBack() {
        if (keywordChanged) {
            keywordChanged = false;
            String currentKeyword = edtSearch.getText().toString();
            if (!currentKeyword.equals(keyword)) {
                edtSearch.setText(keyword);
                edtSearch.setSelection(keyword.length());
                AppUtils.hideKeyboard(this.context, edtSearch);
            }
            return;
        }
        FileUtils.writeObject("KEY_SEARCH_HISTORY", this.context, searchHistory);
        finish();
        ActivityTransitions.applyExitTransition(this);
    }

    /**
     * On API 29 and later, asks AppOpsManager about the picture-in-picture op for this app's uid
     * and package. Below that, mode is 0, which equals MODE_ALLOWED, so the result is true. A
     * missing service gives false.
     */
    public final boolean isPictureInPictureAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
        if (appOpsManager != null) {
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), context.getPackageName());
            } else {
                mode = 0;
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    /**
     * Keeps only entries with a duration strictly above zero. performSearch uses it only for the
     * "yt" engine.
     */
    public final List<Video> filterPlayableVideos(List<Video> list) {
        ArrayList<Video> filteredList = new ArrayList<>();
        for (Video video : list) {
            if (video.duration > 0) {
                filteredList.add(video);
            }
        }
        return filteredList;
    }
}
