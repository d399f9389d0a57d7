package com.drasavik.downloadvideoappfree.core.myfile.video;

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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.google.android.exoplayer2.util.Log;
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
import com.google.gson.Gson;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileFragment;
import com.drasavik.downloadvideoappfree.core.myfile.adapter.MyFileVideoAdapter;
import com.drasavik.downloadvideoappfree.core.myfile.entity.MediaObject;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultActivity;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.core.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.ActivityTransitions;
import analytics.Analytics;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.AsyncRunner;
import analytics.DisplayUtils;
import analytics.AlbumArtLoader;
import analytics.FileUtils;

import ads.NativeAdHolder;
import ads.NativeAdWrapper;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;
import ads.AdUnitIds;
import ads.BooleanHolder;

import data.MediaLibrary;

import app.video.listener.VideoListener;

import app.media.MediaLoader;

import recycler.ItemClickSupport;

/**
 * Lists local videos, handles open, hide, delete and share from a bottom sheet, supports
 * multi-select, and places native and banner ads in and below the list.
 */
public class VideoMyFileFragment extends BaseFragment {

    public final String tag = VideoMyFileFragment.class.getSimpleName();

    /**
     * The array index is the sort type saved in prefs and passed to sortItems. Reordering these
     * entries changes what every stored value means.
     */
    public final Comparator<MediaObject>[] sortComparators = new Comparator[]{
            MediaObject.DateComparatorAscending, //sort by date
            MediaObject.NameComparatorAscending, //sort by name
            MediaObject.NameComparatorDescending  //sort by name
    };

    @BindView(R.id.tt_reward_loading_container)
    LinearLayout adContainer;
    private final Handler adContainerHandler = new Handler(Looper.getMainLooper());
    private final Runnable showAdContainer = new Runnable() {
        @Override
        public void run() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };

    @BindView(R.id.snackbar_text)
    LinearLayout list_empty_view;

    @BindView(R.id.tt_layout_image_group)
    ProgressBar prLoading;

    @BindView(R.id.total_time_tv)
    RecyclerView rcMyFileVideo;

    @BindView(R.id.tt_top_back)
    SwipeRefreshLayout srl;

    public MyFileVideoAdapter adapter;
    public ArrayList<Object> items;
    /**
     * Holds item positions written as decimal strings, not video ids. For example, the third entry
     * is stored as "2".
     */
    public ArrayList<String> selectedKeys;
    public RemoteConfig adConfig;
    public BottomSheetDialog bottomSheet;
    public String pendingVideoId;

    /**
     * Loads a native ad.
     */
    public final void loadNativeAd() {
        // No context means the ad loader cannot be built, so nothing is requested.
        if (context == null) {
            return;
        }
        String adUnitId = AdUnitIds.adUnitId6;
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            private void logNativePaidEvent(NativeAd nativeAd, AdValue adValue) {
                Analytics.getInstance().logAdRevenue(getContext(), adValue, nativeAd.getResponseInfo(), "native", "native_list_data");
            }

            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                Analytics.getInstance().logAdImpression(context, "admob", String.valueOf(-1), "native", "nativeSearch", nativeAd.getHeadline(), nativeAd.getBody(), "", "", nativeAd.getCallToAction());
                // Revenue for this ad is logged each time the SDK reports a paid event.
                nativeAd.setOnPaidEventListener(adValue -> logNativePaidEvent(nativeAd, adValue));
                NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(nativeAd);

                // The list may have shrunk since loadVideos asked for the ad, so its size is
                // checked here, as the TopOn callback does.
                if (adapter.getItems().size() >= 2 && !(adapter.getItems().get(1) instanceof NativeAdWrapper)) {
                    adapter.getItems().add(1, nativeAdWrapper);
                    adapter.notifyDataSetChanged();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Analytics.getInstance().logAdClick(context, "admob", String.valueOf(-1), "native", "nativeListData");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The message is built but not logged.
                String message = "onAdFailedToLoad: " + loadAdError;
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a TopOn native ad.
     */
    public final void loadTopOnNativeAd() {
        ATNative atNative = new ATNative(context, "YOUR_TOPON_NATIVE_PLACEMENT_ID", null);
        atNative.setAdListener(new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    Analytics.getInstance().logAdImpression(context, "admob", String.valueOf(nativeAd.getAdInfo().getNetworkFirmId()), "native", "nativeListData", nativeAd.getAdMaterial().getTitle(), nativeAd.getAdMaterial().getDescriptionText(), nativeAd.getAdMaterial().getIconImageUrl(), nativeAd.getAdMaterial().getMainImageUrl(), nativeAd.getAdMaterial().getCallToActionText());
                }
                if (nativeAd == null) {
                    return;
                }
                NativeAdHolder nativeAdHolder = new NativeAdHolder(nativeAd);
                // Only index 1 is examined, so repeated loads do not stack a second ad of the same
                // type in that slot.
                if (adapter.getItems().size() >= 2) {
                    if (!(adapter.getItems().get(1) instanceof NativeAdHolder)) {
                        adapter.getItems().add(1, nativeAdHolder);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // The message is built but not logged.
                String message = "onNativeAdLoadFail: " + adError.getFullErrorInfo();
            }
        });
        // Passes the display dimensions to the TopOn request.
        atNative.setLocalExtra(DisplayUtils.getDimensionsMap(context));
        atNative.makeAdRequest();
    }

    /**
     * Loads videos from local storage and updates the adapter.
     */
    public void loadVideos() {
        AppUtils.requestStoragePermissions((Activity) context);
        try {
            // AppFlags.allowPip works as a one-shot rescan flag. When it is true, it is cleared
            // and MediaLoader scans storage again. When it is false, the cached MediaLibrary
            // list is shown as is. Swipe-to-refresh and a completed delete set it to true.
            if (AppFlags.allowPip) {
                AppFlags.allowPip = false;
                prLoading.setVisibility(View.VISIBLE);
                MediaLoader mediaLoader = new MediaLoader();
                mediaLoader.loadVideos(context, new Consumer<ArrayList<VideoEntity>>() {
                    @Override
                    public void accept(ArrayList<VideoEntity> videosList) {
                        // The message is built but not logged.
                        String message = tag + " " + videosList.size() + " videos";
                        prLoading.setVisibility(View.GONE);
                        srl.setRefreshing(false);
                        // The stored sort type is used as an index into sortComparators, so it
                        // must be 0, 1 or 2.
                        Collections.sort(videosList, sortComparators[prefs.getSortType()]);
                        ArrayList<MediaObject> finalList = new ArrayList<>();
                        for (VideoEntity videoItem : videosList) {
                            // Entries whose file no longer exists on disk are dropped before the
                            // list is stored.
                            if (new File(videoItem.getPath()).exists()) {
                                finalList.add(videoItem);
                            }
                        }
                        MediaLibrary.getInstance().setVideos(finalList);
                        reloadItemsFromStore();
                    }
                });
            } else {
                // The message is built but not logged.
                String message = tag + " " + MediaLibrary.getInstance().getVideos().size() + " videos";
                prLoading.setVisibility(View.GONE);
                srl.setRefreshing(false);
                reloadItemsFromStore();
            }
            // The native ad is inserted at index 1, so at least two entries are required. The
            // TopOn ad is used when TopOn is enabled and the AdMob ad otherwise. Both require the
            // native-file flag.
            if (adapter.getItemCount() >= 2 && adConfig != null && adConfig.isTopOnEnabled() && adConfig.isNativeFileEnabled()) {
                loadTopOnNativeAd();
            } else if (adapter.getItemCount() >= 2 && adConfig != null && !adConfig.isTopOnEnabled() && adConfig.isNativeFileEnabled()) {
                loadNativeAd();
            }

            loadBannerAd();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reloads videos from the internal item store and updates the UI.
     */
    public final void reloadItemsFromStore() {
        try {
            // The list is cleared and refilled in place, so the list object handed to the adapter
            // in setupViews stays the same instance.
            items.clear();
            items.addAll(MediaLibrary.getInstance().getVideos());
            notifyAdapter();
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner ad.
     */
    public final void loadBannerAd() {
        if (adConfig != null && adConfig.isTopOnEnabled() && adConfig.isBannerFileEnabled()) {
            ATBannerView atBannerView = new ATBannerView(context);
            atBannerView.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID");
            int width = getResources().getDisplayMetrics().widthPixels;
            // The banner height keeps a 6.4:1 ratio to the screen width. For example, 1080 px wide
            // gives 168 px high, since 168.75 is truncated.
            int height = (int) (width / 6.4f);
            atBannerView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            width, height
                    )
            );

            Map<String, Object> localParams = new HashMap<>();
            localParams.put("key_width", width);
            localParams.put("key_height", height);

            atBannerView.setLocalExtra(localParams);

            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // Old views are cleared first so the container only ever holds the newest
                    // banner.
                    adContainer.removeAllViews();
                    adContainer.addView(atBannerView);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    Log.e("TAG", "onBannerFailed:" + adError.getFullErrorInfo());

                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    Log.e("TAG", "onBannerClicked: ");
                    Analytics.getInstance().logAdClick(context, "topon", String.valueOf(entity.getNetworkFirmId()), "banner", "banner_file");
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    Log.e("TAG", "onBannerShow: ");
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    Log.e("TAG", "onBannerClose: ");
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                    Log.e("TAG", "onBannerAutoRefreshed: ");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.e("TAG", "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
                }
            });

            atBannerView.loadAd();
        } else if (adConfig != null && !adConfig.isTopOnEnabled() && adConfig.isBannerFileEnabled() && (adapter != null && adapter.getItemCount() > 0)) {
            AdView adView = new AdView(context);
            adView.setAdSize(getAdaptiveBannerSize());
            adView.setAdUnitId(AdUnitIds.adUnitId4);
            adView.setOnPaidEventListener(adValue -> logBannerPaidEvent(adView, adValue));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    Analytics.getInstance().logAdClick(context, "admob", String.valueOf(-1), "banner", "banner_file");
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (adView.getParent() == null) {
                        adView.destroy();
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Existing views are replaced only once the new banner has loaded, so a failed
                    // load leaves the previous banner in place.
                    AppUtils.replaceBanner(adContainer, adView);
                }

                @Override
                public void onAdOpened() {
                }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows a bottom sheet with options for a media item.
     *
     * @param position The position of the item.
     */
    public final void showItemSheet(int position) {
        try {
            // Only entries that are VideoEntity can open a sheet. Other types fail this cast and
            // end in the catch below.
            VideoEntity videoEntity = (VideoEntity) items.get(position);
            bottomSheet = new BottomSheetDialog(context);
            bottomSheet.setContentView(R.layout.sheet_file);

            ImageView iconFile = bottomSheet.findViewById(R.id.img_video);
            TextView nameFile = bottomSheet.findViewById(R.id.txt_video_name);
            TextView tv_duration = bottomSheet.findViewById(R.id.txt_duration);
            LinearLayout open_file = bottomSheet.findViewById(R.id.ll_play_as_music);
            LinearLayout hide_file = bottomSheet.findViewById(R.id.ll_lock_vault);
            LinearLayout delete_file = bottomSheet.findViewById(R.id.ll_delete_file);
            LinearLayout share_file = bottomSheet.findViewById(R.id.ll_share_file);
            LinearLayout file_location = bottomSheet.findViewById(R.id.ll_file_location);

            if (open_file != null) {
                open_file.setOnClickListener(VideoMyFileFragment::ignoreClick);
            }

            if (hide_file != null) {
                hide_file.setOnClickListener(v -> hideFromSheet(position, v));
            }

            if (delete_file != null) {
                delete_file.setOnClickListener(v -> confirmDeleteAt(position, v));
            }

            if (share_file != null) {
                share_file.setOnClickListener(v -> handleShareAction(videoEntity, v));
            }

            if (file_location != null) {
                file_location.setOnClickListener(v -> handleFileLocationAction(videoEntity, v));
            }
            AlbumArtLoader.loadImage(context, videoEntity.getPath(), iconFile);
            if (tv_duration != null) {
                tv_duration.setText(videoEntity.getTimeVideo());
            }
            if (nameFile != null) {
                nameFile.setText(videoEntity.getTitle());
            }

            // Cancelling a dialog also dismisses it, so both delayed posts can run. Each one only
            // sets the container visible.
            bottomSheet.setOnCancelListener(this::showAdOnCancel);
            bottomSheet.setOnDismissListener(this::showAdOnDismiss);

            bottomSheet.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // The open option has no action in this sheet.
    private static void ignoreClick(View v) {
    }

    /**
     * Sets up the initial views, adapter, and listeners.
     */
    @Override
    public void setupViews() {
        // Loaded once per view setup. loadVideos and loadBannerAd read this value and skip ads
        // while it is null.
        adConfig = RemoteConfigLoader.loadConfig(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcMyFileVideo.setLayoutManager(linearLayoutManager);

        items = new ArrayList<>();
        selectedKeys = new ArrayList<>();
        adapter = new MyFileVideoAdapter(context, items, 0);
        rcMyFileVideo.setAdapter(adapter);
        srl.setOnRefreshListener(() -> {
            // Forces a storage rescan instead of reusing the cached list.
            AppFlags.allowPip = true;
            loadVideos();
        });

        setupAdapterListeners();
    }

    /**
     * Shows the ad container again after the bottom sheet is dismissed.
     *
     * @param dialogInterface The dialog interface.
     */
    private void showAdOnDismiss(DialogInterface dialogInterface) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
            }
        }, AppFlags.delayMillis);
    }

    /**
     * Shows the ad container again after the bottom sheet is cancelled.
     *
     * @param dialogInterface The dialog interface.
     */
    private void showAdOnCancel(DialogInterface dialogInterface) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
            }
        }, AppFlags.delayMillis);
    }

    /**
     * Deletes a file from the device.
     *
     * @param position The position of the file.
     */
    public final void deleteFileAt(int position) {
        try {
            if (items.get(position) instanceof VideoEntity) {
                VideoEntity videoEntity = (VideoEntity) items.get(position);
                Bundle bundle= new Bundle();
                bundle.putString("path", videoEntity.getPath());
                bundle.putString("name", videoEntity.getTitle());
                Analytics.getInstance().logEvent2(context,"USER_DELETE_VIDEO", bundle);
                videoEntity.setCheck(false);
                boolean result = FileUtils.deleteVideoFile(context, new File(videoEntity.getPath()), videoEntity.getId());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Moves the file at the given position into the hidden vault folder.
     *
     * @param position The position of the file.
     */
    public final void moveToVaultAt(int position) {
        try {
            if (items.get(position) instanceof VideoEntity) {
                VideoEntity audioEntity = (VideoEntity) items.get(position);

                // Đường dẫn thư mục đích (giả sử là ".secret")
                File destinationFolder = new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.video");

                // Đảm bảo thư mục đích tồn tại
                boolean created = destinationFolder.mkdirs();

                // Đường dẫn file đích
                String modifiedPath = audioEntity.getPath().replace("/", "&");
                File destinationFile = new File(destinationFolder, modifiedPath);
                audioEntity.setCheck(false);

                // Di chuyển file
                boolean result = FileUtils.moveVideoFile(context, new File(audioEntity.getPath()), destinationFile, audioEntity.getId());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Moves an item into the vault and removes it from the list.
     *
     * @param position The position of the item.
     */
    public final void moveItemToVault(int position) {
        try {
            if (items.get(position) instanceof VideoEntity) {
                // The move must run before the removal below, because moveToVaultAt reads the
                // entry at this position.
                moveToVaultAt(position);
                VideoEntity videoEntity = (VideoEntity) items.get(position);
                // The entry stays in the list when its file could not be moved.
                if (new File(videoEntity.getPath()).exists()) {
                    return;
                }
                boolean result = items.remove(position) == null;
                MediaLibrary.getInstance().getVideos().removeIf(video -> video == videoEntity);
                prefs.addHiddenVideo(videoEntity);
                list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Removes an item from the list and deletes the file.
     *
     * @param position The position of the item.
     */
    public final void removeItemAt(int position) {
        try {
            // The file is deleted first, because deleteFileAt reads the entry at this position
            // before it is removed.
            deleteFileAt(position);
            Object item = items.get(position);
            // The entry stays in the list when its file could not be deleted.
            if (item instanceof VideoEntity && new File(((VideoEntity) item).getPath()).exists()) {
                return;
            }
            items.remove(position);
            MediaLibrary.getInstance().getVideos().removeIf(video -> video == item);

            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Removes multiple items from the list.
     *
     * @param selectedFiles List of positions to remove.
     */
    private void removeItemsAt(ArrayList selectedFiles) {
        try {
            selectedKeys.clear();
            // The entry at each index of items is removed from the repository list too (items may
            // also hold the ad row, so the indexes differ).
            for (Integer selectedFile : (ArrayList<Integer>) selectedFiles) {
                int position = selectedFile;
                Object item = items.get(position);
                // The entry stays in the list when its file could not be deleted.
                if (item instanceof VideoEntity && new File(((VideoEntity) item).getPath()).exists()) {
                    continue;
                }
                items.remove(position);
                MediaLibrary.getInstance().getVideos().removeIf(video -> video == item);
            }
            notifyAdapter();
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Removes videos moved to the vault from the list and records them as hidden.
     *
     * @param selectedFiles List of positions to remove.
     */
    private void removeVaultedItems(ArrayList selectedFiles) {
        try {
            selectedKeys.clear();
            for (Integer selectedFile : (ArrayList<Integer>) selectedFiles) {
                int position = selectedFile;
                if (items.get(position) instanceof VideoEntity) {
                    VideoEntity videoEntity = (VideoEntity) items.get(position);
                    if (new File(videoEntity.getPath()).exists()) {
                        continue;
                    }
                    prefs.addHiddenVideo(videoEntity);
                    // Only VideoEntity entries are removed and recorded as hidden. The positions
                    // arrive highest first from moveSelectedToVault.
                    items.remove(position);
                    MediaLibrary.getInstance().getVideos().removeIf(video -> video == videoEntity);
                }

            }
            ((MyFileFragment) getParentFragment()).exitSelectionMode();
            // Selection mode is cleared before the refresh so rows rebind in normal mode.
            adapter.inSelectionMode = false;
            notifyAdapter();
            showVaultDialog();
            list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Moves the item into the vault from the bottom sheet and shows the vault dialog.
     *
     * @param position The position of the file to hide.
     * @param view     The view that initiated the action.
     */
    private void hideFromSheet(int position, View view) {
        moveItemToVault(position);
        notifyAdapter();
        ((MyFileFragment) getParentFragment()).refreshDownloadingFragment();
        // Closing the sheet also triggers its listeners, which bring the banner container back
        // after the delay.
        bottomSheet.cancel();
        showVaultDialog();
    }

    /**
     * Handles file deletion based on Android version (30+ or lower).
     *
     * @param position The position of the file to delete.
     */
    private void deleteVideoAt(int position) {
        // On API 30 and above, deletion goes through MediaStore and the list is rebuilt by a fresh
        // scan. Below that, the file is deleted directly and the entry is removed from the list by
        // position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (items.get(position) instanceof VideoEntity) {
                // The id is kept in a field because the consent prompt may interrupt the delete.
                // onActivityResult reads it back later to retry the same video.
                pendingVideoId = ((VideoEntity) items.get(position)).getId();
                deleteVideoById(pendingVideoId);
            }
        } else {
            int sizeBefore = items.size();
            removeItemAt(position);
            notifyAdapter();
            bottomSheet.cancel();
            if (items.size() < sizeBefore) {
                showInfoDialog();
            }
        }
    }

    /**
     * Shows a confirmation dialog for file deletion.
     *
     * @param position The position of the file to delete.
     * @param view     The view that initiated the action.
     */
    private void confirmDeleteAt(int position, View view) {
        showConfirmDialog(() -> deleteVideoAt(position));
    }

    /**
     * Handles the "share file" action.
     *
     * @param videoEntity The selected video item.
     * @param view        The view that initiated the action.
     */
    private void handleShareAction(VideoEntity videoEntity, View view) {
        AppUtils.shareFile(context, videoEntity.getPath());
    }

    /**
     * Handles the "file location" action: shows the file's path.
     *
     * @param videoEntity The selected video item.
     * @param view        The view that initiated the action.
     */
    private void handleFileLocationAction(VideoEntity videoEntity, View view) {
        AppUtils.showMessageDialog(context, videoEntity.getPath());
    }

    /**
     * Handles item click events in the RecyclerView.
     *
     * @param recyclerView The RecyclerView.
     * @param position     The position of the clicked item.
     * @param view         The clicked view.
     */
    private void handleItemClick(RecyclerView recyclerView, int position, View view) {
        try {
            RecyclerView.ViewHolder viewHolder = rcMyFileVideo.getChildViewHolder(view);
            adapter.handleItemClick(viewHolder, false, position);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Always accepts long click events.
     *
     * @param recyclerView The RecyclerView.
     * @param position     The position of the item.
     * @param view         The clicked view.
     * @return Always returns true.
     */
    private static boolean alwaysAcceptLongClick(RecyclerView recyclerView, int position, View view) {
        return true;
    }

    /**
     * Logs ad revenue for a banner ad.
     *
     * @param adView  The banner AdView.
     * @param adValue The AdValue containing revenue information.
     */
    private void logBannerPaidEvent(AdView adView, AdValue adValue) {
        Analytics.getInstance().logAdRevenue(getContext(), adValue, adView.getResponseInfo(), "banner", "banner_files");
    }

    /**
     * Configures listeners for the adapter and the [rcMyFileVideo].
     */
    public final void setupAdapterListeners() {
        adapter.setListener(new VideoListener() {
            @Override
            public void onItemRangeChanged(int i, int i2) {
                try {
                    ((MyFileFragment) getParentFragment()).updateItemCount(i, items.size());
                    if (((VideoEntity) items.get(i2)).getCheck()) {
                        selectedKeys.add(String.valueOf(i2));
                    } else {
                        // The argument is a String, so this removes the matching value rather than
                        // the element at index i2.
                        selectedKeys.remove(String.valueOf(i2));
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoClicked(VideoEntity videoEntity) {
                try {
                    Bundle bundle= new Bundle();
                    bundle.putString("path", videoEntity.getPath());
                    bundle.putString("name", videoEntity.getTitle());
                    Analytics.getInstance().logEvent2(context,"USER_PLAY_VIDEO_OFFLINE", bundle);
                } catch (Exception ignored) {
                }
                try {
                    // Other playback is stopped before the selected video is started.
                    if (PlaybackServiceManager.isRunning()) {
                        PlaybackServiceManager.stop();
                    }
                    com.drasavik.downloadvideoappfree.service.music.MusicManager.stop();
                    // Playback starts 200 ms later on the main looper, not directly after the stop
                    // calls.
                    new android.os.Handler().postDelayed(() -> playInPip(videoEntity), 200);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            /**
             * Plays the given video in Picture-in-Picture (PiP) mode.
             *
             * @param videoEntity The video to play.
             */
            private void playInPip(VideoEntity videoEntity) {
                try {
                    VideoPlayerPiP videoPlayerPiP = VideoPlayerPiP.instance;
                    // An existing player instance is reused for the new video. Otherwise the
                    // player activity is launched with the path, title, source and a JSON copy of
                    // the entity.
                    if (videoPlayerPiP != null) {
                        videoPlayerPiP.playLocalVideo(videoEntity);
                    } else {
                        Intent intent = new Intent(context, VideoPlayerPiP.class);
                        intent.putExtra("KEY_VIDEO_URL", videoEntity.getPath());
                        intent.putExtra("KEY_VIDEO_NAME", videoEntity.getTitle());
                        intent.putExtra("KEY_SOURCE", VideoPlayerPiP.LOCAL_SOURCE);
                        intent.putExtra("KEY_VIDEO_ENTITY", new Gson().toJson(videoEntity));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemSelected(int position) {
                // The banner container is hidden while the sheet is open. The sheet's cancel and
                // dismiss listeners show it again.
                adContainer.setVisibility(View.GONE);
                showItemSheet(position);
            }
        });

        ItemClickSupport.addTo(rcMyFileVideo).setOnItemClickListener(this::handleItemClick);

        ItemClickSupport.addTo(rcMyFileVideo)
                .setOnItemLongClickListener(VideoMyFileFragment::alwaysAcceptLongClick);
    }

    /**
     * Deletes a video from the device by its ID.
     * Handles RecoverableSecurityException on Android 10+ by asking the user for permission.
     *
     * @param videoId The ID of the video to delete.
     */
    public final void deleteVideoById(String videoId) {
        try {
            // videoId must be the numeric MediaStore row id. Long.parseLong throws
            // NumberFormatException for any other text, and this method does not catch that
            // exception.
            Uri uri = android.content.ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(videoId)
            );

            // Attempt direct deletion
            context.getContentResolver().delete(uri, null, null);

            // Deletion successful. Refresh UI.
            notifyAdapter();
            // Closes the sheet created by the most recent showItemSheet call. deleteVideoById is
            // also reached from onActivityResult, which uses this same field.
            bottomSheet.cancel();
            // Setting the flag makes the loadVideos call below rescan storage, so the deleted
            // video drops out of the list without removing anything by position.
            AppFlags.allowPip = true;
            loadVideos();
            showInfoDialog();

        } catch (SecurityException securityException) {
            // RecoverableSecurityException is thrown for files not owned by the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (securityException instanceof RecoverableSecurityException) {
                    try {
                        RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
                        IntentSender intentSender = recoverableSecurityException.getUserAction()
                                .getActionIntent()
                                .getIntentSender();

                        // The request code 300 must match the check in onActivityResult. On
                        // RESULT_OK that method calls deleteVideoById again with pendingVideoId,
                        // so the retry targets the same row the user agreed to.
                        startIntentSenderForResult(
                                intentSender,
                                300,
                                null,
                                0,
                                0,
                                0,
                                null
                        );
                        // Result will be handled in onActivityResult.
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    /**
     * Handles the result of the delete permission request (request code 300).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            deleteVideoById(pendingVideoId);
        }
    }

    /**
     * Handles the BooleanHolder event. Shows the ad container if the value is true, hides if false.
     *
     * @param booleanHolder The event data containing the visibility flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder booleanHolder) {
        // As a sticky subscriber, this also receives the last posted BooleanHolder as soon as
        // onStart registers.
        adContainerHandler.removeCallbacks(showAdContainer);
        if (booleanHolder.getValue()) {
            adContainerHandler.postDelayed(showAdContainer, AppFlags.delayMillis);
        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Called when the fragment is visible to the user.
     * Registers the EventBus and loads videos.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registering here must stay paired with the unregister in onStop. EventBus rejects a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this);
        loadVideos();
    }

    /**
     * Called when the fragment is no longer visible to the user.
     * Unregisters the EventBus.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gets the layout resource ID.
     *
     * @return The layout resource ID.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_my_file;
    }

    // Interface for confirming an action.
    public interface ConfirmAtion {
        void runConfirmed();
    }

    /**
     * Enters selection mode and updates the UI.
     *
     * @param position The position of the item that initiated selection mode.
     */
    public void enterSelectionMode(int position) {
        try {
            // The flag is set before the refresh so that rebound rows see selection mode.
            adapter.inSelectionMode = true;
            notifyAdapter();
            ((MyFileFragment) getParentFragment()).enterSelectionMode(position, items.size());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Displays a confirmation dialog for deleting selected files.
     */
    public void confirmDeleteSelected() {
        try {
            showConfirmDialog(() -> deleteSelectedItems());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the selected items after confirmation.
     */
    private void deleteSelectedItems() {
        // compareIdsAscending also returns o2 minus o1, so this orders positions highest first,
        // the same as compareIdsDescending.
        Collections.sort(selectedKeys, VideoMyFileFragment::compareIdsAscending);

        ArrayList<Integer> intKeys = new ArrayList<>();
        for (String key : selectedKeys) {
            intKeys.add(Integer.parseInt(key));
        }

        // deleteFileAt runs once for each position, then removeItemsAt runs with the same position
        // list.
        AsyncRunner.runWithProgressDialog(
                (Activity) context,
                intKeys,
                getString(R.string.loading),
                (position) -> deleteFileAt(position),
                () -> removeItemsAt(intKeys)
        );

        selectedKeys.clear();
        ((MyFileFragment) getParentFragment()).exitSelectionMode();
        adapter.inSelectionMode = false;
        notifyAdapter();
        showInfoDialog();
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the selected items to the vault.
     */
    public void moveSelectedToVault() {
        try {
            // Positions are sorted highest first. Removing the entry at one position then does not
            // shift the positions still waiting to be removed.
            Collections.sort(selectedKeys, VideoMyFileFragment::compareIdsDescending);

            ArrayList<Integer> intKeys = new ArrayList<>();
            for (String key : selectedKeys) {
                intKeys.add(Integer.parseInt(key));
            }

            // moveToVaultAt runs once for each position, then removeVaultedItems removes those
            // entries and shows the vault dialog.
            AsyncRunner.runWithProgressDialog(
                    (Activity) context,
                    intKeys,
                    getString(R.string.loading),
                    (position) -> moveToVaultAt(position),
                    () -> removeVaultedItems(intKeys)
            );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Compares two string IDs in descending order.
     *
     * @param o1 The first ID.
     * @param o2 The second ID.
     * @return Comparison result.
     */
    private static int compareIdsDescending(String o1, String o2) {
        // Positions are non-negative list indices, so the subtraction cannot overflow.
        return Integer.parseInt(o2) - Integer.parseInt(o1);
    }

    /**
     * Compares two string IDs in descending order.
     *
     * @param o1 The first ID.
     * @param o2 The second ID.
     * @return Comparison result.
     */
    private static int compareIdsAscending(String o1, String o2) {
        // The body is identical to compareIdsDescending: "3" and "10" sort as 10 then 3.
        return Integer.parseInt(o2) - Integer.parseInt(o1);
    }

    /**
     * Notifies the adapter of a data change.
     */
    public void notifyAdapter() {
        // A full rebind, used after any change to items or to selection mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects or deselects all items in the list.
     *
     * @param select True to select all, false to deselect all.
     */
    public void selectAll(boolean select) {
        try {
            selectedKeys.clear();
            if (select) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof VideoEntity) {
                        VideoEntity videoEntity = (VideoEntity) items.get(i);
                        selectedKeys.add(String.valueOf(i));
                        videoEntity.setCheck(true);
                    }
                }
                // Uses the number of selected videos as the selected count.
                adapter.selectedCount = selectedKeys.size();
                ((MyFileFragment) getParentFragment()).updateItemCount(selectedKeys.size(), items.size());
            } else {
                for (Object obj : items) {
                    if (obj instanceof VideoEntity) {
                        ((VideoEntity) obj).setCheck(false);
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
     * Clears all selections.
     */
    public void clearSelection() {
        try {
            selectedKeys.clear();
            for (Object obj : items) {
                if (obj instanceof VideoEntity) {
                    ((VideoEntity) obj).setCheck(false);
                }
            }
            // Entry flags are cleared above, and the adapter's own selection state is cleared
            // here.
            adapter.clearSelection();
            notifyAdapter();
            ((MyFileFragment) getParentFragment()).exitSelectionMode();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a generic confirmation dialog.
     *
     * @param confirmAtion The action to run if confirmed.
     */
    public final void showConfirmDialog(ConfirmAtion confirmAtion) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_confirm_delete, null);
            // The cancel button only closes the dialog. The confirm button runs the action first
            // and then closes it.
            view.findViewById(R.id.tv_confirm_cancel).setOnClickListener(v -> dismissAlert(alertDialog, v));
            view.findViewById(R.id.tv_confirm_confirm).setOnClickListener(v -> confirmAndDismiss(confirmAtion, alertDialog, v));

            alertDialog.setView(view);
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the confirmation action and dismisses the dialog.
     *
     * @param confirmAtion The confirmation action.
     * @param alertDialog  The dialog to dismiss.
     * @param v            The view that initiated the action.
     */
    private static void confirmAndDismiss(ConfirmAtion confirmAtion, AlertDialog alertDialog, View v) {
        // The action runs before the dialog is dismissed.
        confirmAtion.runConfirmed();
        alertDialog.dismiss();
    }

    /**
     * Dismisses the specified alert dialog
     *
     * @param alertDialog The dialog to dismiss
     * @param v           The view that initiated the action
     */
    private static void dismissAlert(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Shows the information dialog popup
     */
    public final void showInfoDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_info, null);
        // The dialog cannot be cancelled, so it closes only through its button.
        alertDialog.setCancelable(false);
        view.findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> dismissNotice(alertDialog, v));
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Dismisses the notice dialog popup
     *
     * @param alertDialog The dialog to dismiss
     * @param v           The view that initiated the action
     */
    private static void dismissNotice(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Displays the warning dialog for vault features
     */
    public final void showVaultDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_warning, null);
            // The dialog cannot be cancelled, so it closes only through one of its two buttons.
            alertDialog.setCancelable(false);
            view.findViewById(R.id.bt_cancel_warning)
                    .setOnClickListener(v -> dismissWarning(alertDialog, v));
            view.findViewById(R.id.bt_access)
                    .setOnClickListener(v -> openVault(alertDialog, v));
            alertDialog.setView(view);
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the warning dialog
     *
     * @param alertDialog The dialog to dismiss
     * @param v           The view that initiated the action
     */
    private static void dismissWarning(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Opens the vault activity and dismisses the dialog
     *
     * @param alertDialog The dialog to dismiss
     * @param v           The view that initiated the action
     */
    private void openVault(AlertDialog alertDialog, View v) {
        Intent intent = new Intent(context, VaultActivity.class);
        startActivity(intent);
        // Applied right after startActivity so the transition belongs to the vault launch.
        ActivityTransitions.applyEnterTransition((Activity) context);
        alertDialog.dismiss();
    }

    // --- Sorting Implementation ---

    public void sortByDate() {
        sortItems(0); // 0: Index of DateComparatorAscending
    }

    public void sortByNameAscending() {
        sortItems(1); // 1: Index of NameComparatorAscending
    }

    public void sortByNameDescending() {
        sortItems(2); // 2: Index of NameComparatorDescending
    }

    /**
     * Helper method to sort the item list.
     */
    public final void sortItems(int sortIndex) {
        try {
            // 1. Extract only the VideoEntity objects for sorting.
            ArrayList<MediaObject> sortedList = new ArrayList<>();
            for (Object object : items) {
                if (object instanceof VideoEntity) {
                    sortedList.add((VideoEntity)object);
                }
            }

            // 2. Sort the VideoEntity list using the specified comparator.
            Collections.sort(sortedList, sortComparators[sortIndex]);

            // 3. Update the underlying data store.
            MediaLibrary.getInstance().setVideos(sortedList);

            // 4. Reload and update the UI.
            loadVideos();

            // 5. Save the new sort order preference.
            prefs.setSortType(sortIndex);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Gets an adaptive ad size for the banner ad based on the screen width.
     *
     * @return An anchored adaptive AdSize for the banner ad.
     */
    public final AdSize getAdaptiveBannerSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

}
