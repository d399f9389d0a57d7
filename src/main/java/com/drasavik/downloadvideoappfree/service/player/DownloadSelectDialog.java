/*
 * Shows a dialog that lists one video's audio and video streams in two three-column grids and
 * starts a download of whichever item is tapped. The constructor picks the stream lists, makes the
 * window a transparent full-width overlay, and calls setupViews. setupViews fills the header,
 * builds both grids, then starts and binds DownloadManagerService. When the service connects, the
 * names of files its missions already hold go to both adapters, and downloadHelper is built; taps
 * do nothing before then. After a tap the helper reports back through the listener, the completion
 * callback and dismiss, so setCompletionListener must be called before a download reaches its
 * ready step.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import analytics.AlbumArtLoader;

import callback.DownloadCallback;

import recycler.ItemClickSupport;

import app.source.Startup;

import app.core.StreamSorter;

import com.pridedex.source1.common.model.Stream;
import com.pridedex.source1.common.model.Video;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.download.StreamDownloader;
import com.drasavik.downloadvideoappfree.core.download.adapter.ItemAudioDownloadAdapter;
import com.drasavik.downloadvideoappfree.core.download.adapter.ItemVideoDownloadAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import us.shandian.giga.service.DownloadManagerService;

/**
 * Most fields are filled in the constructor or in setupViews; downloadHelper stays null until the
 * service binding completes.
 */
public class DownloadSelectDialog extends Dialog {
    public TextView closeText, durationText, titleText;
    public RecyclerView videoList, audioList;
    public ImageView thumbImage;
    public Video video;
    public List<Stream> videoStreams, audioStreams;

    public Context context;
    public final DownloadSelectDialog.OnFileChosenListener listener;
    public StreamDownloader downloadHelper;
    public ItemVideoDownloadAdapter videoAdapter;
    public ItemAudioDownloadAdapter audioAdapter;
    public DownloadCallback completionListener;

    public DownloadSelectDialog(@NonNull Context context, Video video, DownloadSelectDialog.OnFileChosenListener listener) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.video = video;
        audioStreams = StreamSorter.getSortedAudioStreams(video);
        String sourceDT = Startup.getSearchEngine(context);
        // Audio streams are sorted for every engine, but video streams are sorted only when the
        // engine is "yt"; any other engine shows video.videoStreams as given, in their own order.
        if(sourceDT.equals("yt")) {
            videoStreams = StreamSorter.getSortedVideoStreams(video);
        } else {
            videoStreams = video.videoStreams;
        }

        // video, both stream lists and context are assigned before setupViews runs, because the
        // grid setup reads these fields.
        this.context = context;
        this.listener = listener;
        // setContentView must come before setupViews, since findViewById there searches this
        // layout.
        setContentView(R.layout.dialog_download_select);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // overlay window type so the dialog can show outside an activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // The dialog takes the full width, and its height fits its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setupViews(context);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Views are looked up first, then the header and grids are filled, then the service is bound,
     * so both adapters exist before onServiceConnected writes to them.
     */
    public void setupViews(Context context) {
        thumbImage = findViewById(R.id.thumb_image);
        durationText = findViewById(R.id.video_duration_text);
        titleText = findViewById(R.id.video_title_text);
        closeText = findViewById(R.id.close_text);
        audioList = findViewById(R.id.audio_list);
        videoList = findViewById(R.id.video_list);

        DownloadSelectDialog downloadSelectDialog = this;
        // The lambda routes to dismissDialog, which ignores the view and only dismisses.
        closeText.setOnClickListener(view -> downloadSelectDialog.dismissDialog(view));

        AlbumArtLoader.loadImage(context, video.thumbnail, thumbImage);
        durationText.setText(video.durationText);
        titleText.setText(video.name);

        setupAudioList();
        setupVideoList();

        Intent missionService = new Intent(context, DownloadManagerService.class);

        // The service is started as well as bound, so it keeps running after unbindService below.
        context.startService(missionService);
        context.bindService(missionService, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName cname, IBinder binder) {
                DownloadManagerService.DownloadManagerBinder b = (DownloadManagerService.DownloadManagerBinder) binder;
                us.shandian.giga.service.DownloadManager ds = b.getDownloadManager();

                // Maps file name to full path, e.g. "a.mp4" to "/x/a.mp4". If two missions share a
                // file name, the later one in iterator order overwrites the earlier one.
                HashMap<String, String> downloadedPaths = new HashMap<>();
                us.shandian.giga.service.DownloadManager.MissionIterator mMgr = ds.getIterator();
                for (int i = 0; i < mMgr.getCount(); i++) {
                    // A mission whose file lookup throws is logged and left out of the map, so one
                    // bad entry does not stop the rest.
                    try {
                        File file = mMgr.getItem(i).mission.storage.file;
                        downloadedPaths.put(file.getName(), file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both adapters were created in setupAudioList and setupVideoList before binding
                // started, so they are set by the time this callback runs.
                videoAdapter.setDownloadedPaths(downloadedPaths);
                audioAdapter.setDownloadedPaths(downloadedPaths);

                // downloadHelper is set only here, after the service connects. The grid click
                // handlers call it, so they ignore taps until this has run.
                DownloadSelectDialog.this.downloadHelper = new StreamDownloader(DownloadSelectDialog.this.context,
                        b.getMainStorageAudio(),
                        b.getMainStorageVideo(), ds,
                        new StreamDownloader.ReadyDownloadCallback() {
                    @Override
                    public void showMessage(String message) {
                        // Messages from the downloader reach the caller through the listener given
                        // to the constructor.
                        listener.onFileChosen(message);
                    }

                    @Override
                    public void onReadyToDownload() {
                        // completionListener is read only when this fires, so it must have been
                        // set by then.
                        completionListener.onDownloadStart();
                    }

                    @Override
                    public void onDone() {
                        DownloadSelectDialog.this.dismiss();
                    }
                });
                context.unbindService(this);// the binding is only needed once
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public final void setupAudioList() {
        GridLayoutManager audioGridLayoutManager = new GridLayoutManager(context, 3);
        audioList.setLayoutManager(audioGridLayoutManager);
        audioAdapter = new ItemAudioDownloadAdapter(context, audioStreams, video.name);
        audioList.setAdapter(audioAdapter);
        ItemClickSupport.addTo(audioList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView mRecyclerView, int position, View v) {
                if (downloadHelper == null) {
                    return;
                }
                // Storage is refreshed on every tap, before download uses it.
                downloadHelper.refreshStorage();
                // The first argument is true for audio here and false in the video grid, while
                // logDownload below takes the opposite flag: false for audio.
                downloadHelper.download(true, video.url, video.name, audioStreams.get(position));
                // position indexes audioStreams, the same list given to the adapter, so the tapped
                // item and the stream match.
                Analytics.getInstance().logDownload(context, video, false, audioStreams.get(position).size);
                dismiss();
            }
        });
    }

    public final void setupVideoList() {
        GridLayoutManager videoGridLayoutManager = new GridLayoutManager(context, 3);
        videoList.setLayoutManager(videoGridLayoutManager);
        videoAdapter = new ItemVideoDownloadAdapter(context, videoStreams, video.name);
        videoList.setAdapter(videoAdapter);
        ItemClickSupport.addTo(videoList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView mRecyclerView, int position, View v) {
                if (downloadHelper == null) {
                    return;
                }
                downloadHelper.refreshStorage();
                // Same steps as the audio grid, with the video flag and the videoStreams list.
                downloadHelper.download(false, video.url, video.name, videoStreams.get(position));
                Analytics.getInstance().logDownload(context, video, true, videoStreams.get(position).size);
                dismiss();
            }
        });
    }

    /**
     * Must be called before a download reaches onReadyToDownload, which calls this callback
     * without a null check.
     */
    public void setCompletionListener(DownloadCallback callback) {
        completionListener = callback;
    }

    /**
     * Receives the text messages that the downloader passes through showMessage.
     */
    public interface OnFileChosenListener {
        void onFileChosen(String str);
    }
}
