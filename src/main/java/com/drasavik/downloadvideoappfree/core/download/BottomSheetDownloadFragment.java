/*
 * Shows a bottom sheet that lists a Video's audio and video streams in two three-column grids, and
 * starts a download of the stream the user taps. On creation it starts and binds
 * DownloadManagerService. When the binder arrives, it passes the file names of existing missions
 * to both adapters, builds a StreamDownloader and unbinds. A tap that comes before this only shows
 * a preparing message. Choosing a stream or pressing cancel dismisses the sheet, and every
 * dismissal posts a sticky FlagHolder on the default EventBus.
 */
package com.drasavik.downloadvideoappfree.core.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pridedex.source1.common.model.Stream;
import com.pridedex.source1.common.model.Video;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.download.adapter.ItemAudioDownloadAdapter;
import com.drasavik.downloadvideoappfree.core.download.adapter.ItemVideoDownloadAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.core.StreamSorter;

import analytics.AlbumArtLoader;
import analytics.Analytics;

import ads.FlagHolder;

import app.source.Startup;

import recycler.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;

import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

@SuppressLint("NonConstantResourceId")
public class BottomSheetDownloadFragment extends BottomSheetDialogFragment {
    /**
     * BottomSheetDownloadFragment_ViewBinding fills these view fields from the layout inflated in
     * onCreateView, so they are null before then.
     */
    @BindView(R.id.rc_music_download)
    RecyclerView rcMusicDownload;
    @BindView(R.id.rc_video_download)
    RecyclerView rcVideoDownload;
    @BindView(R.id.pr_ads)
    RelativeLayout prAds;
    @BindView(R.id.img_video)
    ImageView imgVideo;
    @BindView(R.id.txt_time_video)
    TextView txtTimeVideo;
    @BindView(R.id.txt_video_name)
    TextView txtVideoName;
    @BindView(R.id.txt_video_channel)
    TextView txtVideoChannel;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.ll_audio)
    LinearLayout llAudio;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    /**
     * Set from getActivity() in onCreate, not from the constructor argument. It is used for the
     * service intent, the toasts and the adapters.
     */
    public Context context;
    public ItemVideoDownloadAdapter videoAdapter;
    public ItemAudioDownloadAdapter audioAdapter;
    public View rootView;
    /**
     * Null until the service connection in onCreate builds it; both download handlers check for
     * this.
     */
    public StreamDownloader downloader;
    /**
     * The constructor fixes both lists, and grid positions index them directly.
     */
    public List<Stream> audioStreams;
    public List<Stream> videoStreams;
    public Video video;

    /**
     * Audio streams are always sorted by StreamSorter. Video streams are sorted only when the
     * search engine setting from Startup equals "yt"; otherwise the Video's own list is kept as it
     * is. The context argument serves only this lookup and is not stored.
     */
    public BottomSheetDownloadFragment(Video video, Context context) {
        this.video = video;

        audioStreams = StreamSorter.getSortedAudioStreams(video);
        if (Startup.getSearchEngine(context).equals("yt")) {
            videoStreams = StreamSorter.getSortedVideoStreams(video);
        } else {
            videoStreams = this.video.videoStreams;
        }
    }

    /**
     * This constructor leaves video and both stream lists null. The system uses it when it
     * recreates the sheet, e.g. after a rotation, and onViewCreated then dismisses the sheet.
     */
    public BottomSheetDownloadFragment() {
    }

    /**
     * These static accessors let the anonymous ServiceConnection in onCreate read the enclosing
     * fragment's fields.
     */
    public static ItemVideoDownloadAdapter getVideoAdapter(BottomSheetDownloadFragment fragment) {
        return fragment.videoAdapter;
    }

    public static ItemAudioDownloadAdapter getAudioAdapter(BottomSheetDownloadFragment fragment) {
        return fragment.audioAdapter;
    }

    public static Context getFragmentContext(BottomSheetDownloadFragment fragment) {
        return fragment.context;
    }

    /**
     * Position i indexes audioStreams because the audio adapter is built from that same list. If
     * downloader is still null because the service has not connected yet, a message is shown and
     * the sheet stays open.
     */
    private void downloadAudio(RecyclerView recyclerView, int i, View view) {
        if (downloader == null) {
            Toast.makeText(context, R.string.msg_download_preparing, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            downloader.refreshStorage();
            downloader.download(true, video.url, video.name, audioStreams.get(i));

            Analytics.getInstance().logDownload(context, video, false, audioStreams.get(i).size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /**
     * Follows the same steps as downloadAudio but for videoStreams. It passes false as
     * StreamDownloader's audio flag and true as logDownload's third argument. refreshStorage
     * reloads both directories before each download, and the sheet is dismissed even when download
     * throws.
     */
    private void downloadVideo(RecyclerView recyclerView, int i, View view) {
        if (downloader == null) {
            Toast.makeText(context, R.string.msg_download_preparing, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            downloader.refreshStorage();
            downloader.download(false, video.url, video.name, videoStreams.get(i));

            Analytics.getInstance().logDownload(context, video, true, videoStreams.get(i).size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismiss();
    }

    // opens the sheet fully expanded, peeking at the whole screen height
    public static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = ((BottomSheetDialog) dialogInterface);
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Without the design_bottom_sheet container, the dialog keeps its default height.
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            // Resources.getSystem() gives the metrics of the whole display, so a 2400-pixel-tall
            // screen gets a peek height of 2400.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            behavior.setPeekHeight(height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @OnClick(R.id.txt_cancel)
    public void clickDialogDownload() {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the sheet's container transparent so only the inflated layout's own background is
        // drawn.
        if (getView() != null && getView().getParent() != null) {
            ((View) getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so the adapters are not built yet when the service
        // connects quickly.
        context = getActivity();
        Intent downloadService = new Intent(context, DownloadManagerService.class);
        // Starting the service as well as binding it keeps the service running after the
        // connection below unbinds itself.
        context.startService(downloadService);
        context.bindService(downloadService, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                DownloadManagerService.DownloadManagerBinder serviceBinder = ((DownloadManagerService.DownloadManagerBinder) iBinder);
                DownloadManager downloadService = serviceBinder.getDownloadManager();
                // Maps each mission's file name to its full path. A mission whose storage file
                // cannot be read is skipped, and the loop goes on.
                HashMap<String, String> currentDownload = new HashMap<>();
                DownloadManager.MissionIterator iterator = downloadService.getIterator();
                for (int i = 0; i < iterator.getCount(); i++) {
                    try {
                        File file = iterator.getItem(i).mission.storage.file;
                        currentDownload.put(file.getName(), file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If the callback arrives before onViewCreated has built the adapters, the
                // exception is caught and the paths are not passed on.
                try {
                    getVideoAdapter(BottomSheetDownloadFragment.this).setDownloadedPaths(currentDownload);
                    getAudioAdapter(BottomSheetDownloadFragment.this).setDownloadedPaths(currentDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The storage directories from the binder are replaced by refreshStorage before
                // each download. onDone does nothing, and showMessage turns reports such as the
                // pending-download notice into toasts.
                downloader = new StreamDownloader(getFragmentContext(BottomSheetDownloadFragment.this)
                        , serviceBinder.getMainStorageAudio(), serviceBinder.getMainStorageVideo(), downloadService, new StreamDownloader.DownloadCallback() {
                    @Override
                    public void onDone() {

                    }

                    @Override
                    public void showMessage(String message) {
                        Toast.makeText(getFragmentContext(BottomSheetDownloadFragment.this), message, Toast.LENGTH_SHORT).show();
                    }
                });
                // Unbinding here means the connection is used once; downloader keeps its own
                // DownloadManager reference for later taps.
                getFragmentContext(BottomSheetDownloadFragment.this).unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expansion runs on show, once the sheet's container view exists.
        dialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_bottom_sheet_download, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Because the event is posted sticky, an EventBus subscriber that registers after the
        // dismissal still receives this FlagHolder.
        super.onDismiss(dialog);
        EventBus.getDefault().postSticky(new FlagHolder(true));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet recreated through the no-argument constructor has no video and closes at once.
        if (video == null) {
            dismiss();
            return;
        }
        try {
            AlbumArtLoader.loadImage(context, video.thumbnail, imgVideo);
            txtTimeVideo.setText(video.durationText);
            txtVideoName.setText(video.name);
            txtVideoChannel.setText(video.uploaderName);

            // A section whose list is empty is hidden, e.g. a video with no audio streams shows
            // only the video grid.
            llAudio.setVisibility(audioStreams.isEmpty() ? View.GONE : View.VISIBLE);
            llVideo.setVisibility(videoStreams.isEmpty() ? View.GONE : View.VISIBLE);

            initVideoList();
            initAudioList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The click position i is the adapter position, which matches audioStreams because the adapter
     * is built from that list.
     */
    public final void initAudioList() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rcMusicDownload.setLayoutManager(layoutManager);
        audioAdapter = new ItemAudioDownloadAdapter(context, audioStreams, video.name);
        rcMusicDownload.setAdapter(audioAdapter);
        ItemClickSupport.addTo(rcMusicDownload).setOnItemClickListener((recyclerView, i, view) -> downloadAudio(recyclerView, i, view));
    }

    /**
     * Mirrors initAudioList for videoStreams and routes taps to downloadVideo.
     */
    public final void initVideoList() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rcVideoDownload.setLayoutManager(layoutManager);
        videoAdapter = new ItemVideoDownloadAdapter(context, videoStreams, video.name);
        rcVideoDownload.setAdapter(videoAdapter);
        ItemClickSupport.addTo(rcVideoDownload).setOnItemClickListener((recyclerView, i, view) -> downloadVideo(recyclerView, i, view));
    }
}
