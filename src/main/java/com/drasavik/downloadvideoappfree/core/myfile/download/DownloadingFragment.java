/*
 * Shows the download missions held by DownloadManagerService in a pull-to-refresh RecyclerView,
 * next to a banner ad. setupViews binds to the service. Once it connects, a MissionAdapter is
 * built and wired to callbacks for playing videos, opening finished audio in the music player,
 * choosing a new save location and refreshing the parent's tabs. The lifecycle hooks keep the
 * adapter registered for mission events, and the service's own notifications off, only while the
 * fragment is resumed. EventBus events received between onStart and onStop trigger list reloads,
 * post-conversion file moves and changes to the ad container's visibility.
 */
package com.drasavik.downloadvideoappfree.core.myfile.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import app.core.BaseFragment;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.android.exoplayer2.util.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileActivity;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileFragment;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.ConvertEvent;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.drasavik.downloadvideoappfree.utils.FilePickerActivityHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.media.MediaLoader;

import mission.MissionActionListener;
import mission.MissionAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.PathUtils;

import storage.StorageHelper;

import analytics.Analytics;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.FileUtils;

import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.io.StoredFileHelper;
import us.shandian.giga.service.DownloadManagerService;

/**
 * srl and adContainer are injected by the generated binding class, so they are null before binding
 * runs and again after unbind.
 */
@SuppressLint("NonConstantResourceId")
public class DownloadingFragment extends BaseFragment {
    /**
     * Both onAttach overloads set this field, and every context-dependent call in the fragment
     * uses it.
     */
    public Context context2;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Null until onServiceConnected assigns it, and reset to null in onDestroy.
     */
    public DownloadManagerService.DownloadManagerBinder downloadService;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * firstLoad is set true in setupViews and passed to the adapter by rebuildAdapter. paused
     * records that onPause detached the adapter, so onResume calls resumeUpdates once.
     */
    public boolean firstLoad, paused;
    public MissionAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Remembers which mission asked for a new location, from openStorageChooser until
     * onActivityResult receives the request-code 4656 result.
     */
    public DownloadMission selectedMission = null;
    /**
     * Loaded in setupViews; while it is null, loadBannerAd requests no ad.
     */
    public RemoteConfig adConfig;
    @BindView(R.id.ll_ad)
    LinearLayout adContainer;
    /**
     * A main-looper handler kept as a field so the BooleanHolder handler can cancel a pending
     * showAdContainer before posting another.
     */
    private final Handler adContainerHandler = new Handler(Looper.getMainLooper());
    private final Runnable showAdContainer = new Runnable() {
        @Override
        public void run() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reports the paid value of a Google Mobile Ads banner, with its response info, under the
     * banner_files placement label.
     */
    private void onAdPaid(AdView adView, AdValue adValue) {
        Analytics.getInstance().logAdRevenue(getContext(), adValue,
                adView.getResponseInfo(), "banner", "banner_files");
    }

    /**
     * The spinner is stopped right after the reload call returns.
     */
    private void onSwipeRefresh() {
        refreshDownloadList();
        srl.setRefreshing(false);
    }

    /**
     * Assumes the parent is a MyFileFragment; any other parent makes the cast throw
     * ClassCastException.
     */
    private void refreshParentFragment() {
        ((MyFileFragment) getParentFragment()).updateAudioFragment();
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner. For example,
     * 1080 px at density 2.625 gives 411 dp, truncated from 411.4.
     */
    public final AdSize getAdaptiveAdSize() {
        Display display = ((Activity)context2).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context2, adWidth);
    }

    /**
     * Builds an AudioEntity from raw fields. The display time string is derived from timeCount
     * with AppUtils.formatTime.
     */
    public final AudioEntity createAudioEntity(String id, String title, String artist, String path, long timeCount, long timeModified, long
            fileSize, String imageThumb, String albumName) {
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.setId(id);
        audioEntity.setPath(path);
        audioEntity.setTitle(title);
        audioEntity.setArtist(artist);
        audioEntity.setImageThumb(imageThumb);
        audioEntity.setTimeSong(AppUtils.formatTime(timeCount));
        audioEntity.setTimeCount(timeCount);
        audioEntity.setFileSize(fileSize);
        audioEntity.setTimeModified(timeModified);
        audioEntity.setAlbumName(albumName);
        return audioEntity;
    }

    /**
     * Chooses the banner source from adConfig. It uses an ATBannerView when isAdsEnabled and
     * isTopOnEnabled are both true. It uses a Google Mobile Ads AdView when only isAdsEnabled is
     * true and the adapter has at least one item. Otherwise it loads nothing. It runs from
     * onResume, so every resume starts a fresh request.
     */
    public final void loadBannerAd() {
        if (adConfig != null && adConfig.isTopOnEnabled() && adConfig.isAdsEnabled()) {
            ATBannerView atBannerView = new ATBannerView(context2);
            Objects.requireNonNull(AdUnitIds.createAdKeys());
            atBannerView.setPlacementId("YOUR_TOPON_PLACEMENT_ID");
            // The banner spans the full screen width at a 6.4:1 ratio. For example, 1080 px wide
            // gives a height of 168 px, truncated from 168.75.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = (int) (width/6.4f);
            atBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // The same width and height are also handed to the banner view as local extras, keyed
            // key_width and key_height.
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", width);
            localExtra.put("key_height", height);
            atBannerView.setLocalExtra(localExtra);

            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // Clears any earlier banner so only the newest loaded view stays in the
                    // container.
                    adContainer.removeAllViews();
                    adContainer.addView(atBannerView);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    Log.e("TAG", "onBannerFailed:" + adError.getFullErrorInfo());
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    Log.e("TAG", "onBannerClicked: ");
                    Analytics.getInstance().logAdClick(context2, "topon",
                            atAdInfo.getNetworkFirmId() + "", "banner", "banner_download");
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    Log.e("TAG", "onBannerShow: ");

                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    Log.e("TAG", "onBannerClose: ");
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    Log.e("TAG", "onBannerAutoRefreshed: ");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.e("TAG", "onBannerAutoRefreshFail:" +adError.getFullErrorInfo());
                }
            });
            atBannerView.loadAd();
        } else if (adConfig != null && !adConfig.isTopOnEnabled() && adConfig.isAdsEnabled()){
            // Before the service connects, adapter is null, so no Google banner is requested until
            // missions are listed.
            if (adapter != null && adapter.getItemCount() > 0) {
                AdView adView = new AdView(context2);
                adView.setAdSize(getAdaptiveAdSize());
                adView.setAdUnitId(AdUnitIds.adUnitId3);
                // The revenue callback captures adView so onAdPaid can read its response info.
                adView.setOnPaidEventListener(adValue -> DownloadingFragment.this.onAdPaid(adView, adValue));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AppUtils.replaceBanner(adContainer, adView);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A view that never reached the container is destroyed; one already shown
                        // stays attached.
                        if (adView.getParent() == null) {
                            adView.destroy();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                        Analytics.getInstance().logAdClick(context2, "admob",
                                "-1", "banner", "banner_download");
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Un-pauses missions in the service's manager; does nothing before the service connects.
     */
    public void resumeDownloads() {
        if (downloadService != null && downloadService.getDownloadManager() != null) {
            downloadService.getDownloadManager().setMissionsPaused(false);
        }
    }

    /**
     * Returns false when playback started, and true when no audio entry was found or an exception
     * was thrown, so callers read true as "not played". On success, it plays the list from index 0
     * and calls the sliding-panel method of whichever host activity is attached.
     */
    public final boolean openAudioPlayer(FinishedMission ds) {
        try {
            ArrayList<Object> audioList = findAudioEntities(ds);
            if (audioList.size() == 0) {
                return true;
            }
            MusicManager.playList(audioList, 0, true);
            if (context2 instanceof MainActivity) {
                ((MainActivity) context2).updateSlidingPanel(0, 0);
            } else if (context2 instanceof MyFileActivity) {
                ((MyFileActivity) context2).setupSlidingPanel(0, 0);
            }
            return false;
        } catch (Exception e){
           // Errors from the lookup or from playback show a toast and fall through to return true.
           Toast.makeText(context2, getString(R.string.could_not_play_this_file_as_music_), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Builds the play list for a finished download. A file on the SD card gets a single entry,
     * with a fixed id and a duration read through MediaPlayer. Other files are looked up in
     * MediaStore's external audio table, newest id first.
     */
    public final ArrayList<Object> findAudioEntities(FinishedMission ds) {
        ArrayList<Object> audioList = new ArrayList<>();
        if (AppUtils.hasSdCard(context2) && ds.storage.file.getPath().contains(AppUtils.getSdCardPath(context2))) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context2, Uri.parse(ds.storage.file.getPath()));
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            // Date and size are left at 0, and the thumbnail and album are left empty, for this
            // single entry.
            AudioEntity audioEntity = createAudioEntity("1234", ds.storage.file.getName(), "", ds.storage.file.getPath(), duration, 0, 0, "", "");
            audioList.add(audioEntity);
        } else {
            try {
                String[] projection = new String[]{
                        MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.DURATION,
                        MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.ALBUM_ID,
                        MediaStore.Audio.AudioColumns.SIZE,
                        MediaStore.Audio.AudioColumns.DATE_ADDED
                };
                // For path /m/a the two patterns are %/m/a% and %/m/a/%/%. So /m/a/x.mp3 matches,
                // but /m/a/b/x.mp3 is excluded. Rows whose DATA merely contains the path somewhere
                // also match.
                String[] selectionArgs = new String[]{"%" + ds.storage.file.getPath() + "%", "%" + ds.storage.file.getPath() + "/%/%"};
                String selection = MediaStore.Audio.AudioColumns.DATA + " LIKE ? AND " + MediaStore.Audio.AudioColumns.DATA + " NOT LIKE ? ";
                String sort = "_id DESC";
                Cursor cursor = context2.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sort);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID);
                            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
                            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
                            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
                            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
                            int dateAddedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED);
                            int albumIDColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);
                            int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM);

                            // Following createAudioEntity's parameter order, DATE_ADDED fills
                            // timeModified, ALBUM_ID fills imageThumb and ALBUM fills albumName.
                            AudioEntity audioEntity = createAudioEntity(cursor.getString(columnIndex), cursor.getString(titleColumn),

                                    cursor.getString(artistColumn),
                                    cursor.getString(pathColumn),
                                    cursor.getLong(durationColumn),
                                    cursor.getLong(dateAddedColumnIndex),
                                    cursor.getLong(sizeColumn),
                                    cursor.getString(albumIDColumn),
                                    cursor.getString(albumColumn));

                            audioList.add(audioEntity);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            } catch (Exception e) {
                // Query and column errors are printed, and the entries gathered so far are
                // returned.
                e.printStackTrace();
            }
        }
        return audioList;
    }

    /**
     * Stores the mission, then asks for a target file under request code 4656. When storage access
     * is allowed it goes through StoredFileHelper. Otherwise it opens the file picker in the
     * public Movies folder for type video, or in Music for any other type, with the mission's name
     * appended, for example Movies/clip.mp4.
     */
    public final void openStorageChooser(@NonNull DownloadMission ds) {
        try {
            selectedMission = ds;
            if (StorageHelper.isStorageAllowed(context2)) {
                StoredFileHelper.requestFileCreation(this, 4656,
                        ds.storage.getName(), ds.storage.getType());
            } else {
                File initialDir = "video".equals(ds.storage.getType()) ? StorageHelper.getPublicDirectory(Environment.DIRECTORY_MOVIES) : StorageHelper.getPublicDirectory(Environment.DIRECTORY_MUSIC);
                initialDir = new File(initialDir, ds.storage.getName());

                startActivityForResult(FilePickerActivityHelper.createIntent(context2, initialDir.getAbsolutePath()), 4656);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pauses every mission; does nothing before the service connects.
     */
    public void pauseDownloads() {
        if (downloadService != null && downloadService.getDownloadManager() != null) {
            downloadService.getDownloadManager().pauseAllMissions();
        }
    }

    /**
     * Reloads missions from the service, scrolls back to the top and redraws. Before the service
     * connects, adapter is null, and the resulting exception is only printed.
     */
    public void refreshDownloadList() {
        try {
            adapter.updateMissions(downloadService.getDownloadManager());
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the adapter while its data is reloaded, then passes firstLoad and attaches it
     * again, so the RecyclerView rebinds every row.
     */
    public final void rebuildAdapter() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(null);
        refreshDownloadList();

        adapter.setFirstLoad(firstLoad);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for the 4656 request raised by openStorageChooser, and only while a
        // mission is pending.
        if (requestCode == 4656 && resultCode == Activity.RESULT_OK && selectedMission != null && data.getData() != null) {
            try {
                Uri uri = data.getData();

                // Document URIs returned by the picker are converted to file URIs through
                // PathUtils before being wrapped.
                if (uri.getAuthority() != null && FilePickerActivityHelper.isDocumentUri(context2, uri)) {
                    uri = Uri.fromFile(PathUtils.uriToFile(uri));
                }

                // The old storage's tag is carried over to the replacement StoredFileHelper.
                String tag = selectedMission.storage.getTag();

                selectedMission.storage = new StoredFileHelper(context2, null, uri, tag);
                adapter.updateMission(selectedMission);

            } catch (IOException e) {
                // When an IOException is thrown, the mission's storage is left unchanged and a
                // general error is shown.
                Toast.makeText(context2, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both onAttach overloads store the context, so context2 is set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        context2 = context;
    }

    /**
     * Undoes onServiceConnected: it detaches the adapter from mission events, turns service
     * notifications back on, unbinds and releases the adapter. The whole step is skipped if the
     * service never connected or the adapter was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadService != null && adapter != null) {
            downloadService.removeMissionEventListener(adapter);
            downloadService.enableNotifications(true);

            context2.unbindService(serviceConnection);
            adapter.release();
            downloadService = null;
            adapter = null;
        }
    }

    /**
     * Handles sticky conversion results addressed to this class by name. The sticky copy is
     * removed so it is not delivered again at the next register in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    public void onEvent(ConvertEvent convertEvent) {
        try {
            if (convertEvent.getWhereReceive().equals(DownloadingFragment.class.getName())) {
                EventBus.getDefault().removeStickyEvent(convertEvent);
                // o[0] is the path shown in the toast and is deleted first. o[1] is then passed to
                // copyAudioToLibrary together with o[0], and deleted afterwards.
                File[] o = (File[]) convertEvent.getO();
                Toast.makeText(context2, String.format(getString(R.string.saved_to_music_directory), o[0].getPath()), Toast.LENGTH_SHORT).show();
                FileUtils.deleteFile(o[0]);
                FileUtils.copyAudioToLibrary(context2, o[1], o[0]);
                FileUtils.deleteFile(o[1]);
                refreshDownloadList();
                ((MyFileFragment) getParentFragment()).refreshAudioFragment();
                // A second refresh of the parent's audio tab runs 1 s later, skipped if the
                // fragment has no parent by then.
                new Handler().postDelayed(() -> {
                    if (getParentFragment() != null) refreshParentFragment();
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While paused, the adapter stops receiving mission events and the service's own notifications
     * are enabled again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            paused = true;

            downloadService.removeMissionEventListener(adapter);
            adapter.onPause();
        }
        if (downloadService != null) {
            downloadService.enableNotifications(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Mirrors onPause. It resumes adapter updates if onPause paused them, re-registers the adapter
     * and turns service notifications off, then requests a banner.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.onResume();

            if (paused) {
                paused = false;
                adapter.resumeUpdates();
            }

            downloadService.addMissionEventListener(adapter);
            adapter.startUpdates();
        }

        if (downloadService != null) {
            downloadService.enableNotifications(false);
        }

        loadBannerAd();
    }

    /**
     * EventBus registration spans onStart to onStop; sticky events posted while stopped are
     * delivered at the next register.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs before the service connects. It loads the ad config, binds to DownloadManagerService
     * with BIND_AUTO_CREATE and prepares the views and layout manager that onServiceConnected and
     * rebuildAdapter use later.
     */
    @Override
    public void setupViews() {

        firstLoad = true;
        adConfig = RemoteConfigLoader.loadConfig(context2);

        srl.setOnRefreshListener(this::onSwipeRefresh);
        context2.bindService(new Intent(context2, DownloadManagerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        emptyView = rootView.findViewById(R.id.empty_message);
        recyclerView = rootView.findViewById(R.id.horizontal_recycler_view);
        layoutManager = new LinearLayoutManager(context2);

        setHasOptionsMenu(true);
    }

    /**
     * Everything that needs the adapter waits for onServiceConnected, which builds and wires it.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = (DownloadManagerService.DownloadManagerBinder) service;
            downloadService.clearDownloadNotifications();

            // The adapter receives emptyView and the root view, so setupViews must have run first.
            adapter = new MissionAdapter(context2, downloadService.getDownloadManager(), emptyView, getView());
            adapter.setAdVisibilityListener(visibility -> setAdVisibility(visibility));

            adapter.setActionListener(new MissionActionListener() {

                // Stops the playback service and the music player first. The video then plays in
                // the existing PiP player if there is one; otherwise VideoPlayerPiP is started
                // with the entity serialized to JSON. A null lookup result is ignored.
                @Override
                public void onPlayRequested(String path) {
                    if (PlaybackServiceManager.isRunning()) {
                        PlaybackServiceManager.stop();
                    }

                    MusicManager.stop();

                    new MediaLoader().loadVideoByPath(context2, path, videoEntity -> {
                        if (videoEntity == null) return;

                        VideoPlayerPiP videoPlayerPiP = VideoPlayerPiP.instance;
                        if (videoPlayerPiP != null) videoPlayerPiP.playLocalVideo(videoEntity);
                        else {
                            Intent intent = new Intent(context2, VideoPlayerPiP.class);
                            intent.putExtra("KEY_VIDEO_URL", videoEntity.getPath());
                            intent.putExtra("KEY_VIDEO_NAME", videoEntity.getTitle());
                            intent.putExtra("KEY_SOURCE", VideoPlayerPiP.LOCAL_SOURCE);
                            intent.putExtra("KEY_VIDEO_ENTITY", new Gson().toJson(videoEntity));
                            startActivity(intent);
                        }
                    });
                }

                // If openAudioPlayer reports nothing played, the file is passed to scanMediaFile
                // and the lookup is retried 1 s later. A second failure shows a toast.
                @Override
                public void onDownloadCompleted(FinishedMission missions) {
                    try {
                        if (openAudioPlayer(missions)) {
                            scanMediaFile(new File(missions.storage.file.getPath()));
                            new Handler().postDelayed(() -> onDelayedCompleted(missions), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void onDelayedCompleted(FinishedMission mission) {
                    try {
                        if (openAudioPlayer(mission)) {
                            Toast.makeText(context2, getString(R.string.play_music_failed), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tab switches are forwarded to the parent MyFileFragment to refresh the matching
            // list.
            adapter.setTabListener(new MissionAdapter.TabListener() {
                @Override
                public void onVideoTabSelected() {
                    ((MyFileFragment) getParentFragment()).updateVideoFragment();
                }

                @Override
                public void onAudioTabSelected() {
                    ((MyFileFragment) getParentFragment()).updateAudioFragment();
                }
            });

            // The adapter is registered for mission events only after all its listeners are set;
            // rebuildAdapter then attaches it to the list.
            adapter.setStorageListener(mission -> openStorageChooser(mission));
            downloadService.addMissionEventListener(adapter);
            downloadService.enableNotifications(false);
            rebuildAdapter();
        }

        // The flag works inverted: true hides adContainer at once, while false shows it after
        // AppFlags.delayMillis.
        private void setAdVisibility(boolean isVisible) {
            if (isVisible) {
                adContainer.setVisibility(View.GONE);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }, AppFlags.delayMillis);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context2 = activity;
    }

    /**
     * Only the exact text DownloadingFragment.updateDownloadAdapter reloads the list; any other
     * string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("DownloadingFragment.updateDownloadAdapter")) {
            refreshDownloadList();
        }
    }

    /**
     * Any pending delayed show is cancelled first, so the latest event wins. True shows
     * adContainer after AppFlags.delayMillis; false hides it at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder booleanHolder) {
        adContainerHandler.removeCallbacks(showAdContainer);
        if (booleanHolder.getValue()) {
            adContainerHandler.postDelayed(showAdContainer, AppFlags.delayMillis);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The layout must contain srl and ll_ad for the binding, and empty_message and
     * horizontal_recycler_view for setupViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_download;
    }

}
