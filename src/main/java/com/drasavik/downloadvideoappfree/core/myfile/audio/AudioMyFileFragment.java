/*
 * Shows the device's audio files in a list, with optional native and banner ads, and lets the user
 * rename, hide in a vault folder, delete, share or open them, one at a time or by multi-select.
 * onStart registers for EventBus and calls loadMusic. loadMusic either rescans through MediaLoader
 * into the MediaLibrary cache or reuses that cache, and reloadItems then refills items, the list
 * the adapter draws. A native ad may be inserted at row 1 of that list, and isAdsInsert records it
 * so play positions can be shifted. Bulk actions keep selected indices as strings in
 * selectedPositions and process them highest first, so each removal leaves the remaining indices
 * valid. On Android R and later, a single delete goes through MediaStore, and a
 * RecoverableSecurityException is answered through onActivityResult.
 */
package com.drasavik.downloadvideoappfree.core.myfile.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileActivity;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileFragment;
import com.drasavik.downloadvideoappfree.core.myfile.adapter.MyFileAudioAdapter;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.ConvertEvent;
import com.drasavik.downloadvideoappfree.core.myfile.entity.MediaObject;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultActivity;
import com.drasavik.downloadvideoappfree.core.myfile.video.VideoMyFileFragment;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.core.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.media.MediaLoader;
import data.MediaLibrary;
import recycler.ItemClickSupport;
import app.video.listener.SelectionListener;

import analytics.ActivityTransitions;
import analytics.Analytics;
import analytics.AlbumArtLoader;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.AsyncRunner;
import analytics.DisplayUtils;
import analytics.FileUtils;

import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.NativeAdHolder;
import ads.NativeAdWrapper;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields context and prefs used throughout are not declared here and come from BaseFragment,
 * which also supplies the layout via getLayoutId and calls setupViews.
 */
public class AudioMyFileFragment extends BaseFragment {
    public final String TAG = AudioMyFileFragment.class.getSimpleName();
    @BindView(R.id.rc_my_file_music)
    RecyclerView rcMyFileMusic;
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;
    @BindView(R.id.adContainer)
    LinearLayout adContainer;
    @BindView(R.id.prLoading)
    ProgressBar prLoading;

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Holds AudioEntity rows and at most one native ad object at index 1. It is the list given to
     * the adapter in setupViews, and reloadItems refills it in place, so the adapter and the
     * position-based methods here work on the same indices.
     */
    public ArrayList<Object> items;
    public MyFileAudioAdapter adapter;
    public BottomSheetDialog dialog;
    /**
     * Indices into items, stored as strings. They are added and removed in onItemRangeChanged,
     * parsed back with Integer.parseInt by the bulk actions, and cleared whenever a bulk action
     * finishes or the selection is reset.
     */
    public ArrayList<String> selectedPositions;

    @BindView(R.id.rv_converting_music)
    RecyclerView rvConvertingMusic;
    public MyFileMusicConvertingAdapter convertingAdapter;

    //Ads
    public RemoteConfig remoteConfig;
    /**
     * True while a native ad row sits at index 1. onItemRemoved reads it to map a tapped row to a
     * song index, the ad callbacks set it, and reloadItems resets it because the rebuilt list has
     * no ad row.
     */
    public boolean isAdsInsert = false;
    /**
     * Indexed by the saved sort type: 0 is date ascending, 1 is name ascending and 2 is name
     * descending, matching sortByDateAscending, sortByNameAscending and sortByNameDescending. Any
     * other stored value throws ArrayIndexOutOfBoundsException inside loadMusic's scan callback.
     */
    public final java.util.Comparator<MediaObject>[] sorts = new java.util.Comparator[]{MediaObject.DateComparatorAscending, MediaObject.NameComparatorAscending, MediaObject.NameComparatorDescending};
    /**
     * MediaStore id of the song being deleted. It is kept in a field so onActivityResult can retry
     * the same deletion after the user grants permission.
     */
    public String idDelete;
    /**
     * Tied to the main looper, so the delayed show always runs on the UI thread.
     */
    private final Handler adContainerHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance lets onEvent(BooleanHolder) cancel a pending show with
     * removeCallbacks.
     */
    private final Runnable showAdContainer = new Runnable() {
        @Override
        public void run() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AudioMyFileFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_my_file;
    }

    /**
     * Registration comes before loadMusic. Both subscribers are sticky, so registering delivers
     * the last posted BooleanHolder and any ConvertEvent at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        loadMusic();
    }

    /**
     * Pairs with the register call in onStart. Registering the same subscriber twice makes
     * EventBus throw.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: items and adapter must exist before initAdapterListeners, which installs
     * listeners on adapter. remoteConfig is loaded here because loadMusic and loadBannerAd read it
     * later.
     */
    @Override
    public void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcMyFileMusic.setLayoutManager(linearLayoutManager);
        remoteConfig = RemoteConfigLoader.loadConfig(context);
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        adapter = new MyFileAudioAdapter(context, items, 0);
        rcMyFileMusic.setAdapter(adapter);

        // Listener for the list of running conversions. Cancelling a task asks for confirmation;
        // the Delete button resets and redraws that list through refreshConvertingList, and the
        // Cancel button only closes the dialog.
        convertingAdapter = new MyFileMusicConvertingAdapter(context, new MyFileMusicConvertingAdapter.ConvertCancelListener() {
            void refreshConverting(DialogInterface dialog, int which) {
                refreshConvertingList();
            }

            void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onCancelConvert(String folderPath) {
                // Html.fromHtml wraps each button label in a font tag, so Cancel is drawn black
                // and Delete orange.
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Delete Task").setMessage("Are you sure to delete this task?")
                        .setNegativeButton(Html.fromHtml(String.format("<font color='%s'>%s</font>", "#000000", context.getString(R.string.cancel).toUpperCase())), (dialog1, which) -> {
                            dismissDialog(dialog1, which);
                        })
                        .setPositiveButton(Html.fromHtml(String.format("<font color='%s'>%s</font>", "#FF5722", context.getString(R.string.delete).toUpperCase())), (dialog1, which) -> {
                            refreshConverting(dialog1, which);
                        }).create();
                dialog.show();
            }
        });
        rvConvertingMusic.setAdapter(convertingAdapter);
        // A staggered grid with one span stacks the converting tasks in a single vertical column.
        rvConvertingMusic.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        refreshConvertingList();
        // A pull sets the rescan flag before loading, so the swipe always triggers a new
        // MediaLoader scan.
        srl.setOnRefreshListener(this::onRefreshRequested);

        //click + long click item
        initAdapterListeners();
    }

    // Event
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder booleanHolder) {
        // A pending show is dropped first, so a true followed by a false inside the delay does not
        // bring the container back. For example, true schedules a show after AppFlags.delayMillis;
        // a false arriving before then cancels it and hides the container.
        adContainerHandler.removeCallbacks(showAdContainer);
        if (booleanHolder.getValue()) {
            adContainerHandler.postDelayed(showAdContainer, AppFlags.delayMillis);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only events whose target is this class's name. The sticky copy is removed, so the
     * next onStart registration does not replay the same toast.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConvertEvent e) {
        try {
            if (e.getWhereReceive().equals(AudioMyFileFragment.class.getName())) {
                EventBus.getDefault().removeStickyEvent(e);
                Object object = e.getO();
                // The payload is expected to be the saved file's name. Any other type throws
                // ClassCastException, which the catch records.
                String s = (String) object;
                Toast.makeText(context, s + " " + context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                refreshConvertingList();
                // Setting the flag forces loadMusic to rescan rather than reuse the cache. The
                // one-second delay gives the converted file time to appear on disk before
                // MediaLoader runs.
                AppFlags.allowDownload = true;
                new Handler().postDelayed(this::loadMusic, 1000);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests one TopOn native ad and, once it loads, puts it at row 1 of the adapter's list. If
     * createAdKeys returns null, requireNonNull throws, and the exception reaches the caller's
     * catch block.
     */
    public final void loadTopOnNative() {
        Objects.requireNonNull(AdUnitIds.createAdKeys());
        ATNative nativeAd = new ATNative(context, "YOUR_TOPON_NATIVE_PLACEMENT_ID", null);
        nativeAd.setAdListener(new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The impression is logged before the null check, so a failed fetch logs nothing
                // and simply returns.
                com.anythink.nativead.api.NativeAd topOnNativeAd = nativeAd.getNativeAd();
                if (topOnNativeAd != null) {
                    Analytics.getInstance().logAdImpression(context,
                            "admob",
                            String.valueOf(topOnNativeAd.getAdInfo().getNetworkFirmId()),
                            "native",
                            "nativeListData",
                            topOnNativeAd.getAdMaterial().getTitle(),
                            topOnNativeAd.getAdMaterial().getDescriptionText(),
                            topOnNativeAd.getAdMaterial().getIconImageUrl(),
                            topOnNativeAd.getAdMaterial().getMainImageUrl(),
                            topOnNativeAd.getAdMaterial().getCallToActionText()
                    );
                }
                if (topOnNativeAd == null) {
                    return;
                }
                NativeAdHolder nativeAdHolder = new NativeAdHolder(topOnNativeAd);
                // The ad goes in only when the list has at least two rows and row 1 is not already
                // a TopOn holder. This keeps the ad below the first song and stops a second TopOn
                // ad from stacking.
                if (getAdapter(AudioMyFileFragment.this).getItems().size() >= 2 && !(getAdapter(AudioMyFileFragment.this).getItems().get(1) instanceof NativeAdHolder)) {

                    getAdapter(AudioMyFileFragment.this).getItems().add(1, nativeAdHolder);
                    getAdapter(AudioMyFileFragment.this).notifyDataSetChanged();
                    setAdsInsert(AudioMyFileFragment.this, true);

                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // A failed load marks the list as having no ad row, so onItemRemoved uses play
                // positions unshifted.
                setAdsInsert(AudioMyFileFragment.this, false);
            }
        });
        // Passes the screen dimension map from DisplayUtils to TopOn as local extras for sizing
        // the native creative.
        nativeAd.setLocalExtra(DisplayUtils.getDimensionsMap(context));

        nativeAd.makeAdRequest();
    }

    /**
     * A null context means the fragment is not attached, and building an AdLoader would fail.
     */
    public final void loadAdMobNative() {
        if (context == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(context, AdUnitIds.adUnitId6)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // Forwards AdMob's paid-event value and response info to Analytics as native
                    // list revenue.
                    private void trackPaidEvent(NativeAd nativeAd, AdValue adValue) {
                        Analytics.getInstance().logAdRevenue(getContext(), adValue, nativeAd.getResponseInfo(), "native", "native_list_data");
                    }

                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        Analytics.getInstance().logAdImpression(context,
                                "admob",
                                String.valueOf(-1),
                                "native",
                                "nativeListData",
                                nativeAd.getHeadline(),
                                nativeAd.getBody(),
                                "",
                                "",
                                nativeAd.getCallToAction());
                        // The listener captures this NativeAd, so revenue is attributed to the ad
                        // that earned it.
                        nativeAd.setOnPaidEventListener(adValue -> trackPaidEvent(nativeAd, adValue));
                        NativeAdWrapper wrapper = new NativeAdWrapper(nativeAd);
                        // Stops at an ad already at row 1, so only one AdMob ad row is added.
                        // The list may have shrunk since loadMusic asked for the ad, so fewer than
                        // two rows add no ad, as in the TopOn callback.
                        if (getAdapter(AudioMyFileFragment.this).getItems().size() < 2 || getAdapter(AudioMyFileFragment.this).getItems().get(1) instanceof NativeAdWrapper)
                            if (true)
                                return;
                        // The wrapper goes in at row 1, below the first song, and the full notify
                        // makes the adapter rebind every row after the shift.
                        getAdapter(AudioMyFileFragment.this).getItems().add(1, wrapper);
                        getAdapter(AudioMyFileFragment.this).notifyDataSetChanged();
                        setAdsInsert(AudioMyFileFragment.this, true);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // The list keeps no ad row on failure, so play positions stay unshifted.
                        setAdsInsert(AudioMyFileFragment.this, false);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Analytics.getInstance().logAdClick(context,
                                "admob",
                                String.valueOf(-1),
                                "native",
                                "nativeListData");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        // Loads a single native ad with default request and native options.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * AppFlags.allowDownload works as a one-shot gate. It is cleared before the scan, so later
     * starts reuse the list cached in MediaLibrary instead of rescanning. Pull-to-refresh, a
     * finished conversion and a MediaStore delete set it again to force a new scan.
     */
    public void loadMusic() {
        // Permission is requested on every call, before any scan or cache read.
        AppUtils.requestStoragePermissions((Activity) context);
        try {
            if (AppFlags.allowDownload) {
                // The flag is cleared before the asynchronous scan starts, so a second call during
                // the scan takes the cache branch instead of starting another scan.
                AppFlags.allowDownload = false;
                prLoading.setVisibility(View.VISIBLE);
                // In the scan callback, songs are sorted by the saved sort type, entries whose
                // file no longer exists are dropped, and the result replaces the MediaLibrary
                // cache. reloadItems then copies that cache into items.
                new MediaLoader().loadAudios(context, musics -> {
                    prLoading.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                    java.util.Collections.sort(musics, sorts[prefs.getSortType()]);
                    ArrayList<AudioEntity> map = new ArrayList<>();
                    for (AudioEntity item : musics) {
                        File file = new File(item.getPath());
                        if (file.exists()) {
                            map.add(item);
                        }
                    }

                    MediaLibrary.getInstance().setAudios(map);
                    refreshListFor(AudioMyFileFragment.this);
                });
            } else {
                // Cache branch: the spinners are stopped immediately and items are rebuilt from
                // the cached MediaLibrary list.
                prLoading.setVisibility(View.GONE);
                srl.setRefreshing(false);
                reloadItems();
            }
            // The native ad network is chosen from remote config. TopOn and native both on loads
            // TopOn; TopOn off with native on loads AdMob; native off loads nothing. The row count
            // is read when this line runs, so a scan whose callback arrives later is judged by the
            // rows shown before it.
            if (adapter.getItemCount() >= 2 && (remoteConfig != null && remoteConfig.isTopOnEnabled()) && remoteConfig.isNativeEnabled()) {
                loadTopOnNative();
            } else if (adapter.getItemCount() >= 2 && remoteConfig != null && (!remoteConfig.isTopOnEnabled() && remoteConfig.isNativeEnabled())) {
                loadAdMobNative();
            }
            // The banner is requested on every load, from either branch.
            loadBannerAd();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Rebuilds the visible list from the MediaLibrary cache. Clearing items and copying in place
     * keeps the adapter's reference valid; a new list would not be seen by the adapter.
     */
    public final void reloadItems() {
        try {
            items.clear();
            // The rebuilt list holds no native ad row.
            isAdsInsert = false;
            items.addAll(MediaLibrary.getInstance().getAudios());
            notifyAdapter();

            // An empty cache shows the empty-state view instead of the list.
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the per-song bottom sheet. Ad rows at this position do nothing. The sheet is stored in
     * the dialog field, which the rename, hide and delete paths later cancel, so only the most
     * recently opened sheet is reachable.
     */
    public final void showItemOptions(int position) {
        try {
            if (items.get(position) instanceof AudioEntity) {
                AudioEntity item = (AudioEntity) items.get(position);
                dialog = new BottomSheetDialog(context);
                dialog.setContentView(R.layout.dialog_options_audio_file);

                ImageView img = dialog.findViewById(R.id.img);
                TextView txtDuration = dialog.findViewById(R.id.txt_duration);
                TextView txtOptionName = dialog.findViewById(R.id.txt_option_name);
                TextView txtOptionAuthor = dialog.findViewById(R.id.txt_option_author);

                LinearLayout llRename = dialog.findViewById(R.id.ll_rename);
                LinearLayout llAddToSecretFolder = dialog.findViewById(R.id.ll_add_to_secret_folder);
                LinearLayout llDelete = dialog.findViewById(R.id.ll_delete_audio);
                LinearLayout llSet = dialog.findViewById(R.id.ll_share);
                LinearLayout llPlay = dialog.findViewById(R.id.ll_open_in);

                AlbumArtLoader.loadAlbumArt(context, item.getImageThumb(), img);

                // Each action captures position as it was when the sheet opened, so the list must
                // not change before the user picks one.
                llRename.setOnClickListener(v -> {
                    confirmRenameItem(position, v);
                });
                // Moving to the secret folder goes through removeFromList, which hides the file
                // and then offers to open the vault.
                llAddToSecretFolder.setOnClickListener(v -> {
                    removeFromList(position, v);
                });
                llDelete.setOnClickListener(v1 -> {
                    confirmThenDelete(position, v1);
                });
                llSet.setOnClickListener(v -> {
                    shareItem(item, v);
                });
                llPlay.setOnClickListener(v -> {
                    openItem(item, v);
                });
                if (txtDuration != null) {
                    txtDuration.setText(item.getTimeSong());
                }
                if (txtOptionName != null) {
                    txtOptionName.setText(item.getTitle());
                }
                if (txtOptionAuthor != null) {
                    txtOptionAuthor.setText(item.getArtistName());
                }

                // Cancelling a dialog also dismisses it, so a cancel posts two delayed shows of
                // the ad container. Both only set it visible.
                dialog.setOnCancelListener(dialog1 -> {
                    onOptionsCancel(dialog1);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    onOptionsDismiss(dialog1);
                });
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Init
    public final void initAdapterListeners() {
        adapter.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                showItemOptionsFor(AudioMyFileFragment.this, position);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onItemRangeChanged(int itemCount, int selectedPosition) {
                // Ad rows are ignored, so only song indices enter selectedPositions.
                if (items.get(selectedPosition) instanceof AudioEntity) {
                    ((MyFileFragment) getParentFragment()).updateItemCount(itemCount, items.size());
                    if (((AudioEntity) items.get(selectedPosition)).getCheck()) {
                        // The index is stored as a string. remove(Object) then deletes the
                        // matching entry by value, for example "3", instead of treating the int as
                        // a list position.
                        getSelectedPositions(AudioMyFileFragment.this).add(String.valueOf(selectedPosition));
                    } else {
                        getSelectedPositions(AudioMyFileFragment.this).remove(String.valueOf(selectedPosition));
                    }
                }
            }

            @Override
            public void onItemRemoved(int playPosition) {
                // The native ad row shifts the positions after it by one
                if (isAdsInsert && playPosition > 1) {
                    playPosition -= 1;
                }
                if (items.size() <= playPosition) {
                    Toast.makeText(context, getString(R.string.this_item_cannot_be_played_yet), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<AudioEntity> aux = new ArrayList<>();
                for (Object item : items) {
                    // aux holds songs only, so the ad row is excluded. With an ad at row 1 and a
                    // tap on row 3, playPosition becomes 2, and aux.get(2) is the same song as
                    // items.get(3).
                    if (item instanceof AudioEntity)
                        aux.add((AudioEntity) item);
                }
                // The playlist is a fresh copy, so later edits to items do not change the queue
                // MusicManager received.
                MusicManager.playList(new ArrayList<>(aux), playPosition, true);
                // The hosting activity decides which sliding player panel is updated. Any other
                // host gets no panel update.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).updateSlidingPanel(playPosition, 0);
                } else if (context instanceof MyFileActivity) {
                    ((MyFileActivity) context).setupSlidingPanel(playPosition, 0);
                }
            }
        });
        // A tap is forwarded to the adapter with the ViewHolder of the tapped view. The long-click
        // handler returns true and does nothing else.
        ItemClickSupport.addTo(rcMyFileMusic).setOnItemClickListener(this::onItemClick);
        ItemClickSupport.addTo(rcMyFileMusic).setOnItemLongClickListener(AudioMyFileFragment::onItemLongClick);
    }

    /**
     * Completion notice after a delete. It cannot be cancelled with back or an outside touch, so
     * btn_x is the only way to close it.
     */
    public final void showInfoDialog() {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_delete_complete, null);
            alertDialog.setCancelable(false);

            dialogView.findViewById(R.id.btn_x).setOnClickListener(v -> {
                dismissAlertOk(alertDialog, v);
            });

            alertDialog.setView(dialogView);
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shown after songs are moved to the secret folder. btn_ok opens VaultActivity, and btn_x only
     * closes the dialog.
     */
    public final void showDeleteConfirmDialog() {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_confirm_delete_audio, null);
            alertDialog.setCancelable(false);

            dialogView.findViewById(R.id.btn_x).setOnClickListener(v -> {
                dismissAlertCancel(alertDialog, v);
            });
            dialogView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                openVault(alertDialog, v);
            });
            alertDialog.setView(dialogView);
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The new name always gets ".mp3" appended. The file is renamed in its own folder, then the
     * entity's title and path are updated to match. For example, path "/a/b/song.mp3" with input
     * "tune" becomes "/a/b/tune.mp3". The callback then closes the options sheet.
     */
    private void renameAudio(EditText edtName, AudioEntity item, AlertDialog alertDialog, ActionCallback callback, View v) {
        String name = edtName.getText().toString() + ".mp3";
        String path = item.getPath();
        moveFile(item, name);
        alertDialog.dismiss();
        item.setTitle(name);
        item.setPath(path.substring(0, path.lastIndexOf("/")) + "/" + name);

        notifyAdapter();
        callback.onComplete();
    }

    /**
     * The edit box shows the title without its extension. A title with no dot makes lastIndexOf
     * return -1, so substring throws, the catch records it and no dialog appears.
     */
    public final void showRenameDialog(int position, ActionCallback cb) {
        try {
            if (items.get(position) instanceof AudioEntity) {
                AudioEntity item = (AudioEntity) items.get(position);
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_file_info, null);
                EditText edtName = dialogView.findViewById(R.id.edt_title);
                TextView txtAuthor = dialogView.findViewById(R.id.txt_author);
                TextView txtAlbum = dialogView.findViewById(R.id.txt_album);
                ImageView img = dialogView.findViewById(R.id.img_info);

                AlbumArtLoader.loadAlbumArt(context, item.getImageThumb(), img);

                String name = item.getTitle();

                edtName.setText(name.substring(0, name.lastIndexOf(".")));
                txtAuthor.setText(item.getArtistName());
                txtAlbum.setText(item.getAlbumName());

                dialogView.findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
                    dismissAlertClose(alertDialog, v);
                });
                dialogView.findViewById(R.id.btn_rename).setOnClickListener(v -> {
                    renameAudio(edtName, item, alertDialog, cb, v);
                });

                alertDialog.setView(dialogView);
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Index 1 of sorts: name ascending.
     */
    public void sortByNameAscending() {
        sortAndReload(1);
    }

    /**
     * Sorts only the song rows, dropping any ad row, and writes them to the MediaLibrary cache.
     * loadMusic's cache branch then shows the sorted list. The sort type is saved only after
     * loadMusic returns.
     */
    public final void sortAndReload(int sortMode) {
        try {
            ArrayList<AudioEntity> map = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof AudioEntity) {
                    map.add((AudioEntity) item);
                }
            }
            java.util.Collections.sort(map, sorts[sortMode]);
            MediaLibrary.getInstance().setAudios(map);
            loadMusic();
            prefs.setSortType(sortMode);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Index 0 of sorts: date ascending.
     */
    public void sortByDateAscending() {
        sortAndReload(0);
    }

    /**
     * Index 2 of sorts: name descending.
     */
    public void sortByNameDescending() {
        sortAndReload(2);
    }

    /**
     * The guard covers calls made before setupViews has created the adapter.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The total passed to the parent is items.size(), which counts an ad row if one is present.
     */
    public void enterSelectionMode(int count) {
        try {
            adapter.inSelectionMode = true;
            notifyAdapter();
            ((MyFileFragment) getParentFragment()).enterSelectionMode(count, items.size());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the selection from scratch. Only song rows are checked, so with an ad present the
     * selected count is one less than the total: 5 rows including an ad gives 4 of 5.
     */
    public void selectAll(boolean isSelectAll) {
        try {
            selectedPositions.clear();
            if (isSelectAll) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof AudioEntity) {
                        MediaObject item = (MediaObject) items.get(i);
                        selectedPositions.add(String.valueOf(i));
                        item.setCheck(true);
                    }
                }
                adapter.selectedCount = selectedPositions.size();
                ((MyFileFragment) getParentFragment()).updateItemCount(selectedPositions.size(), items.size());
            } else {
                for (Object item : items) {
                    if (item instanceof AudioEntity) {
                        ((MediaObject) item).setCheck(false);
                    }
                }
                adapter.selectedCount = 0;
                ((MyFileFragment) getParentFragment()).updateItemCount(0, items.size());
            }
            notifyAdapter();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Unchecks every song, resets the adapter's selection and tells the parent to leave selection
     * mode.
     */
    public void clearSelection() {
        try {
            selectedPositions.clear();
            for (Object item : items) {
                if (item instanceof AudioEntity) {
                    ((MediaObject) item).setCheck(false);
                }
            }
            adapter.clearSelection();
            notifyAdapter();
            ((MyFileFragment) getParentFragment()).exitSelectionMode();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Bulk delete runs only after the user confirms in showConfirmDialog.
     */
    public void deleteSelectedRequest() {
        try {
            showConfirmDialog(this::deleteSelectedWithConfirm);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Indices are sorted highest first, so removing one row never shifts a row still waiting. For
     * "2", "10" and "5" the order is 10, 5, 2; removing 2 first would move the others to 9 and 4.
     * moveToSecretFolder is passed as the per-position task and deleteSelectedItems as the
     * completion step.
     */
    public void moveSelectedToVault() {
        try {
            java.util.Collections.sort(selectedPositions, AudioMyFileFragment::compareIndicesReverse);
            ArrayList<Integer> positions = new ArrayList<>();
            for (String position : selectedPositions) {
                positions.add(Integer.parseInt(position));
            }
            AsyncRunner.runWithProgressDialog((Activity) context, positions, getString(R.string.processing_files),
                    this::moveToSecretFolder, () -> {
                        deleteSelectedItems(positions);
                    });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Resets the converting adapter and redraws all its rows.
     */
    public void refreshConvertingList() {
        try {
            convertingAdapter.reset();
            convertingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The ViewHolder is looked up from the clicked view so the adapter can update that row
     * directly.
     */
    private void onItemClick(RecyclerView parent, int position, View v) {
        try {
            RecyclerView.ViewHolder holder = rcMyFileMusic.getChildViewHolder(v);
            adapter.handleItemClick(holder, false, position);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public static boolean onItemLongClick(RecyclerView parent, int position, View v) {
        return true;
    }

    //File Dialog Action

    private void confirmRenameItem(final int pos, View v) {
        // Passing dialog::cancel as the callback closes the options sheet once the rename
        // finishes.
        showRenameDialog(pos, dialog::cancel);
    }

    /**
     * Hides the song, refreshes the parent's downloading tab, closes the sheet, then offers to
     * open the vault.
     */
    private void removeFromList(final int pos, View v) {
        hideItem(pos);
        notifyAdapter();
        ((MyFileFragment) getParentFragment()).refreshDownloadingFragment();
        dialog.cancel();
        showDeleteConfirmDialog();
    }

    /**
     * Deletion runs only after the user confirms.
     */
    private void confirmThenDelete(final int pos, View v) {
        showConfirmDialog(() -> deleteItemAt(pos));
    }

    /**
     * On Android R and later the song is deleted through MediaStore by id, which may ask the user
     * for consent. On earlier versions the file is deleted directly and the row is removed here.
     */
    private void deleteItemAt(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (items.get(pos) instanceof AudioEntity) {
                AudioEntity item = (AudioEntity) items.get(pos);
                idDelete = item.getId();
                deleteFromMediaStore(idDelete);
            }
        } else {
            removeItemAt(pos);
            notifyAdapter();
            dialog.cancel();
            showInfoDialog();
        }
    }

    /**
     * Highest indices are processed first, for the same reason as in moveSelectedToVault. The
     * selection reset, info dialog and empty-view update run right after the positions are handed
     * to AsyncRunner; list removal and the reload happen in its completion step.
     */
    private void deleteSelectedWithConfirm() {
        try {
            java.util.Collections.sort(selectedPositions, AudioMyFileFragment::compareIndicesDesc);
            ArrayList<Integer> positions = new ArrayList<>();
            for (String position : selectedPositions) {
                positions.add(Integer.parseInt(position));
            }
            AsyncRunner.runWithProgressDialog((Activity) context, positions, getString(R.string.processing_files),
                    this::deleteFileAt, () -> {
                        removeSelectedItems(positions);
                        //reload song after delete
                        reloadItems();
                    });
            selectedPositions.clear();
            ((MyFileFragment) getParentFragment()).exitSelectionMode();
            adapter.inSelectionMode = false;
            notifyAdapter();
            showInfoDialog();
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Completion step of moveSelectedToVault. Each row is handled in its own try, so one failure
     * does not stop the rest. Songs that were moved are recorded as hidden in prefs and removed
     * from both items and the cache.
     */
    private void deleteSelectedItems(ArrayList<Integer> positions) {
        selectedPositions.clear();
        for (int x : positions) {
            try {
                if (items.get(x) instanceof AudioEntity) {
                    AudioEntity item = (AudioEntity) items.get(x);
                    // The entry stays in the list when its file could not be moved.
                    if (new File(item.getPath()).exists()) {
                        continue;
                    }
                    prefs.addHiddenAudio(item);
                    items.remove(x);
                    MediaLibrary.getInstance().getAudios().remove(item);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        ((MyFileFragment) getParentFragment()).exitSelectionMode();
        adapter.inSelectionMode = false;
        notifyAdapter();
        showDeleteConfirmDialog();
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Completion step of deleteSelectedWithConfirm. Because x is an int, items.remove(x) removes
     * by index and returns the removed row, which is then removed from the cache by equality.
     */
    private void removeSelectedItems(ArrayList<Integer> positions) {
        selectedPositions.clear();
        for (int x : positions) {
            Object item = items.get(x);
            // The entry stays in the list when its file could not be deleted.
            if (item instanceof AudioEntity && new File(((AudioEntity) item).getPath()).exists()) {
                continue;
            }
            MediaLibrary.getInstance().getAudios().remove(items.remove(x));
        }
        notifyAdapter();
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the song's file path through AppUtils.
     */
    private void shareItem(AudioEntity item, View v) {
        AppUtils.shareFile(context, item.getPath());
    }

    /**
     * Shows the song's path in a message dialog.
     */
    private void openItem(AudioEntity item, View v) {
        AppUtils.showMessageDialog(context, item.getPath());
    }

    /**
     * Renames within the same folder: the destination keeps srcFile's parent and takes the new
     * name. The MediaStore id is passed along with the files, and failures are only recorded.
     */
    public void moveFile(AudioEntity item, String name) {
        try {
            String id = item.getId();
            File srcFile = new File(item.getPath());
            File destFile = new File(srcFile.getParent(), name);
            FileUtils.moveAudioFile(context, srcFile, destFile, id);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request code 300 is the one deleteFromMediaStore passes when asking for consent. A RESULT_OK
     * retries the same deletion with the saved idDelete; any other result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            deleteFromMediaStore(idDelete);
        }
    }

    /**
     * Builds the audio content URI from the numeric id and deletes through the ContentResolver. A
     * non-numeric id throws NumberFormatException, which this catch does not handle. On success,
     * the sheet is closed, the rescan flag is set so loadMusic reads MediaStore again, and the
     * info dialog is shown.
     */
    public final void deleteFromMediaStore(String idDelete) {
        try {
            Uri media = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(idDelete)
            );
            context.getContentResolver().delete(media, null, null);
            notifyAdapter();
            dialog.cancel();
            //reload song after delete
            AppFlags.allowDownload = true;
            loadMusic();
            showInfoDialog();
        } catch (SecurityException securityException) {
            // Only a RecoverableSecurityException on Android Q or later leads to a consent prompt.
            // Any other SecurityException ends the delete with no message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                // Ask the user to allow the deletion; the result comes back in onActivityResult
                try {
                    IntentSender intentSender = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent().getIntentSender();
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startIntentSenderForResult(intentSender, 300, null, 0, 0, 0, null);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }


    /**
     * deleteFileAt reads the row at pos, so it runs before the row is removed from items and from
     * MediaLibrary.
     */
    public final void removeItemAt(int pos) {
        try {
            // A deletion is logged to analytics under USER_DELETE_AUDIO before the file is
            // removed.
            deleteFileAt(pos);
            Object item = items.get(pos);
            // The entry stays in the list when its file could not be deleted.
            if (item instanceof AudioEntity && new File(((AudioEntity) item).getPath()).exists()) {
                return;
            }
            items.remove(pos);
            String.valueOf(item == null);
            MediaLibrary.getInstance().getAudios().remove(item);
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }//end removeItem

    /**
     * Logs the deletion with path and title, unchecks the row, and deletes the file through
     * FileUtils with its MediaStore id. Non-song rows are skipped.
     */
    public final void deleteFileAt(int pos) {
        try {
            if (items.get(pos) instanceof AudioEntity) {
                MediaObject item = (MediaObject) items.get(pos);
                Bundle bundle = new Bundle();
                bundle.putString("path", item.getPath());
                bundle.putString("name", item.getTitle());
                Analytics.getInstance().logEvent2(context, "USER_DELETE_AUDIO", bundle);
                item.setCheck(false);
                File file = new File(item.getPath());
                boolean result = FileUtils.deleteAudioFile(context, file, item.getId());
                String.valueOf(result);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }//endDeleteFile

    /**
     * Moves one song into a fixed hidden folder, creating the folder chain as needed. Each "/" in
     * the original path is replaced with "&" so the whole path fits in one file name:
     * "/storage/emulated/0/Music/a.mp3" becomes "&storage&emulated&0&Music&a.mp3".
     */
    public final void moveToSecretFolder(int x) {
        try {
            if (items.get(x) instanceof AudioEntity) {
                MediaObject item = (MediaObject) items.get(x);
                File destFolder = new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.audio");
                String.valueOf(destFolder.mkdirs());
                String filePath = item.getPath();
                String fileName = filePath.replace("/", "&");
                File destFile = new File(destFolder, fileName);
                item.setCheck(false);
                FileUtils.moveAudioFile(context, new File(item.getPath()), destFile, item.getId());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * moveToSecretFolder reads items.get(pos), so it must run before the row is removed. The
     * entity is taken before removal so prefs can record it as hidden.
     */
    public final void hideItem(int pos) {
        try {
            if (items.get(pos) instanceof AudioEntity) {
                moveToSecretFolder(pos);
                AudioEntity item = (AudioEntity) items.get(pos);
                // The entry stays in the list when its file could not be moved.
                if (new File(item.getPath()).exists()) {
                    return;
                }
                items.remove(pos);
                MediaLibrary.getInstance().getAudios().remove(item);
                prefs.addHiddenAudio(item);
                list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //On Refresh Action

    private void onRefreshRequested() {
        AppFlags.allowDownload = true;
        loadMusic();
    }

    /**
     * Picks the banner network from remote config. TopOn is used when TopOn and banners are both
     * on; AdMob when TopOn is off, banners are on and the list has rows. With banners off nothing
     * loads.
     */
    public final void loadBannerAd() {
        if (remoteConfig != null && remoteConfig.isTopOnEnabled() && remoteConfig.isBannerEnabled()) {
            ATBannerView atBannerView = new ATBannerView(context);
            Objects.requireNonNull(AdUnitIds.createAdKeys());
            atBannerView.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID");
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int width = screenWidth;
            // The banner is the full screen width at a 6.4:1 ratio. A 1080 px screen gives 1080 /
            // 6.4 = 168.75, truncated to 168 px.
            int height = (int) (width / 6.4f);
            atBannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));
            Map<String, Object> localExtras = new HashMap<>();
            // TopOn receives the same width and height in local extras, so the creative matches
            // the view's layout size.
            localExtras.put("key_width", width);
            localExtras.put("key_height", height);
            atBannerView.setLocalExtra(localExtras);
            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // Any earlier banner is removed, so the container holds only the newest view.
                    adContainer.removeAllViews();
                    adContainer.addView(atBannerView);
                }

                @Override
                public void onBannerFailed(AdError adError) {

                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    Analytics.getInstance().logAdClick(context,
                            "topon",
                            String.valueOf(entity.getNetworkFirmId()),
                            "banner",
                            "banner_files");
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {

                }

                @Override
                public void onBannerClose(ATAdInfo entity) {

                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }
            });
            atBannerView.loadAd();
        } else if (remoteConfig != null && !remoteConfig.isTopOnEnabled() && remoteConfig.isBannerEnabled()) {
            // The AdMob banner is requested only when the list has at least one row.
            if (adapter != null && adapter.getItemCount() > 0) {
                AdView adView = new AdView(context);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(AdUnitIds.adUnitId4);
                adView.setOnPaidEventListener(adValue -> trackBannerPaidEvent(adView, adValue));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // AppUtils.replaceBanner puts the loaded AdView into adContainer.
                        AppUtils.replaceBanner(adContainer, adView);
                    }

                    @Override
                    public void onAdClicked() {
                        Analytics.getInstance().logAdClick(context,
                                "admob",
                                String.valueOf(-1),
                                "banner",
                                "banner_files");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A view that never reached the container is destroyed on failure so its
                        // resources are released.
                        if (adView.getParent() == null) {
                            adView.destroy();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }


    /**
     * Each call posts a new Runnable, so onEvent's removeCallbacks, which targets only
     * showAdContainer, does not cancel it.
     */
    private void onOptionsDismiss(DialogInterface dialog1) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
            }
        }, AppFlags.delayMillis);
    }

    /**
     * Same delayed reshow as onOptionsDismiss. A cancel triggers both.
     */
    private void onOptionsCancel(DialogInterface dialog1) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
            }
        }, AppFlags.delayMillis);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 gives 411 dp after truncation, and AdMob returns an anchored size for the
     * current orientation.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Logs banner revenue with the AdView's response info under banner_files.
     */
    private void trackBannerPaidEvent(AdView adView, AdValue adValue) {
        Analytics.getInstance().logAdRevenue(getContext(), adValue, adView.getResponseInfo(), "banner", "banner_files");
    }

    /**
     * The dialog stays cancelable. Backing out never runs the action; only btn_yes_action does.
     */
    public void showConfirmDialog(final VideoMyFileFragment.ConfirmAtion confirmAction) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_confirm, null);
        dialogView.findViewById(R.id.btn_no_action).setOnClickListener(v -> {
            dismissAlertNo(alertDialog, v);
        });
        dialogView.findViewById(R.id.btn_yes_action).setOnClickListener(v -> {
            confirmAndRun(confirmAction, alertDialog, v);
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    private void openVault(AlertDialog alertDialog, View v) {
        startActivity(new Intent(context, VaultActivity.class));
        ActivityTransitions.applyEnterTransition((Activity) context);
        alertDialog.dismiss();
    }

    public static void dismissAlertCancel(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    public static void dismissAlertOk(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    public static void dismissAlertNo(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * The action runs before the dialog is dismissed, so any dialog the action opens appears while
     * this one is still closing.
     */
    public static void confirmAndRun(VideoMyFileFragment.ConfirmAtion confirmAction, AlertDialog alertDialog, View v) {
        confirmAction.runConfirmed();
        alertDialog.dismiss();
    }

    public static void dismissAlertClose(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Called once a rename has updated the file and the list; here it closes the options sheet.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Subtracting a from b orders indices highest first. For a = "2" and b = "10" the result is 8,
     * so "10" sorts before "2". List indices are non-negative, so the difference cannot overflow.
     */
    public static int compareIndicesDesc(String a, String b) {
        return Integer.parseInt(b) - Integer.parseInt(a);
    }

    /**
     * Same descending order as compareIndicesDesc, used by moveSelectedToVault.
     */
    public static int compareIndicesReverse(String a, String b) {
        return Integer.parseInt(b) - Integer.parseInt(a);
    }

    public static String getTag(AudioMyFileFragment audioMyFileFragment) {
        return audioMyFileFragment.TAG;
    }

    public static MyFileAudioAdapter getAdapter(AudioMyFileFragment audioMyFileFragment) {
        return audioMyFileFragment.adapter;
    }

    /**
     * Returns the value just assigned, so the call can sit inside an expression.
     */
    public static boolean setAdsInsert(AudioMyFileFragment audioMyFileFragment, boolean z) {
        return audioMyFileFragment.isAdsInsert = z;
    }

    public static boolean isAdsInsert(AudioMyFileFragment audioMyFileFragment) {
        return audioMyFileFragment.isAdsInsert;
    }

    public static void showItemOptionsFor(AudioMyFileFragment audioMyFileFragment, int i) {
        audioMyFileFragment.showItemOptions(i);
    }

    /**
     * Returns the live list, not a copy, so callers' adds and removes change the selection
     * directly.
     */
    public static ArrayList getSelectedPositions(AudioMyFileFragment audioMyFileFragment) {
        return audioMyFileFragment.selectedPositions;
    }

    /**
     * Lets the scan callback in loadMusic rebuild the list from the cache.
     */
    public static void refreshListFor(AudioMyFileFragment audioMyFileFragment) {
        audioMyFileFragment.reloadItems();
    }

    public static java.util.Comparator[] getSorts(AudioMyFileFragment audioMyFileFragment) {
        return audioMyFileFragment.sorts;
    }
}
