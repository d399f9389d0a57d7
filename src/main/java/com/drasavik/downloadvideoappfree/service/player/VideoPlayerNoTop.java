package com.drasavik.downloadvideoappfree.service.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.search.adapter.SearchAdapter;
import com.drasavik.downloadvideoappfree.widget.draggable.DraggableView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.pridedex.source1.common.core.ApiHelper;
import com.pridedex.source1.common.core.GetLinkCallback;
import com.pridedex.source1.common.model.Video;

import java.util.ArrayList;
import java.util.List;

import analytics.AlbumArtLoader;
import analytics.AppUtils;
import app.source.Startup;
import draggable.DraggableListener;
import listener.OnVideoActionListener;
import listener.VideoClickListener;

/**
 * The player inside a screen, used below Android 8 when videos do not go to the floating service:
 * loadVideo fetches the video's link and plays its first stream, with the related videos below.
 * Dragged down it shrinks to a corner; dragged sideways from there it stops and hides.
 */
public class VideoPlayerNoTop extends FrameLayout implements Player.Listener {
    DraggableView drMain;
    RelativeLayout rlTopPlayer;
    ImageView imgThumbVideo;
    ProgressBar prLoading;
    ProgressBar prLoadingInfo;
    NestedScrollView nsInfo;
    TextView btnRetry;
    LinearLayout llError;
    PlayerView playerVideoView;
    TransView bgTransVideo;
    TextView txtVideoName;
    TextView videoNameTab;
    ImageView btnDownload;
    TextView currentTimeTv;
    SeekBar seekBar;
    ImageView hidePlayerBtn;
    TextView totalTimeTv;
    ImageView playPauseBtn;
    ImageView btnNext;
    ImageView btnPrev;
    ImageView imgFullScreen;
    RelativeLayout playerControlView;
    RecyclerView rcRelativeVideo;
    LinearLayout llNotify;
    RelativeLayout rlNextVideo;
    TextView txtTitleNextVideo;
    ImageView imgRepeatVideo;
    RelativeLayout rlWaitNextVideo;
    TextView txtCancelNext;
    CircularProgressBar prWaitNext;

    public ExoPlayer player;
    public VideoClickListener onClickVideoNoTop;
    public boolean isFullScreen;
    public int normalHeight;
    public String videoUrl, videoId, videoName, thumbnail;
    public int duration;
    public ArrayList<Video> relatedVideos = new ArrayList<>();
    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            seekBar.setMax((int) Math.max(player.getDuration(), 0));
            seekBar.setProgress((int) player.getCurrentPosition());
            currentTimeTv.setText(AppUtils.formatTime(player.getCurrentPosition()));
            totalTimeTv.setText(AppUtils.formatTime(Math.max(player.getDuration(), 0)));
            postDelayed(this, 1000);
        }
    };

    public VideoPlayerNoTop(Context context) {
        this(context, null);
    }

    public VideoPlayerNoTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_no_top, this, true);
        ButterKnife.bind(this, this);
        setVisibility(GONE);
        playPauseBtn.setOnClickListener(v -> {
            if (player != null && player.getPlayWhenReady()) pausePlayback();
            else startPlayback();
        });
        btnDownload.setOnClickListener(v -> {
            if (onClickVideoNoTop != null) onClickVideoNoTop.onVideoClick(videoUrl, videoId, videoName, String.valueOf(duration));
        });
        hidePlayerBtn.setOnClickListener(v -> {
            if (isFullScreen) exitFullScreen();
            else drMain.minimize();
        });
        imgFullScreen.setOnClickListener(v -> {
            if (isFullScreen) exitFullScreen();
            else enterFullScreen();
        });
        btnRetry.setOnClickListener(v -> loadVideo(videoUrl, videoId, videoName, duration, thumbnail, relatedVideos));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                drMain.setSeek(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                drMain.setSeek(false);
            }
        });
        drMain.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                playerControlView.setVisibility(VISIBLE);
            }

            @Override
            public void onMinimized() {
                playerControlView.setVisibility(INVISIBLE);
            }

            @Override
            public void onClosedToLeft() {
                close();
            }

            @Override
            public void onClosedToRight() {
                close();
            }
        });
        rcRelativeVideo.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public void setOnClickVideoNoTop(VideoClickListener listener) {
        this.onClickVideoNoTop = listener;
    }

    public DraggableView getDraggableMain() {
        return drMain;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void enterFullScreen() {
        isFullScreen = true;
        normalHeight = rlTopPlayer.getLayoutParams().height;
        drMain.setLandscape(true);
        drMain.setTopViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void exitFullScreen() {
        isFullScreen = false;
        drMain.setLandscape(false);
        drMain.setTopViewHeight(normalHeight);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void pausePlayback() {
        if (player != null) player.pause();
        playPauseBtn.setImageResource(R.drawable.ic_play_arrow);
    }

    public void startPlayback() {
        if (player == null || getVisibility() != VISIBLE) return;
        player.play();
        playPauseBtn.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Shows the player maximized with the video's title and thumbnail, asks for its link through
     * the search engine in use, and plays the first video stream of the answer.
     */
    public void loadVideo(String url, String id, String name, int duration, String thumbnail, ArrayList<Video> list) {
        videoUrl = url;
        videoId = id;
        videoName = name;
        this.duration = duration;
        this.thumbnail = thumbnail;
        if (list != relatedVideos) relatedVideos = new ArrayList<>(list);
        setVisibility(VISIBLE);
        drMain.maximize();
        txtVideoName.setText(name);
        videoNameTab.setText(name);
        llError.setVisibility(GONE);
        prLoading.setVisibility(VISIBLE);
        imgThumbVideo.setVisibility(VISIBLE);
        AlbumArtLoader.loadImage(getContext(), thumbnail, imgThumbVideo);
        rcRelativeVideo.setAdapter(new SearchAdapter(getContext(), new ArrayList<>(relatedVideos), new OnVideoActionListener() {
            @Override
            public void onVideoClick(Video video, List<Video> videos) {
                loadVideo(video.url, video.id, video.name, video.duration, video.thumbnail, relatedVideos);
            }

            @Override
            public void onDownload(Video video) {
                if (onClickVideoNoTop != null) onClickVideoNoTop.onVideoClick(video.url, video.id, video.name, String.valueOf(video.duration));
            }
        }));
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.addListener(this);
            playerVideoView.setPlayer(player);
            bgTransVideo.setPlayerVideo(player);
        }
        player.stop();
        ApiHelper.getLink(getContext(), url, Startup.getSearchEngine(getContext()), new GetLinkCallback() {
            @Override
            public void onSuccess(Video video) {
                post(() -> {
                    if (!url.equals(videoUrl) || player == null) return;
                    player.setMediaItem(MediaItem.fromUri(video.videoStreams.get(0).url));
                    player.prepare();
                    startPlayback();
                });
            }

            @Override
            public void onError(Exception error) {
                post(() -> {
                    if (url.equals(videoUrl)) showError();
                });
            }

            @Override
            public void onRecordException(Exception error) {
                error.printStackTrace();
            }
        });
    }

    public void showError() {
        prLoading.setVisibility(GONE);
        llError.setVisibility(VISIBLE);
    }

    /** Stops the video and hides the player. */
    public void close() {
        removeCallbacks(progressTicker);
        if (player != null) {
            player.release();
            player = null;
        }
        setVisibility(GONE);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            prLoading.setVisibility(GONE);
            imgThumbVideo.setVisibility(GONE);
            removeCallbacks(progressTicker);
            post(progressTicker);
        } else if (state == Player.STATE_BUFFERING) {
            prLoading.setVisibility(VISIBLE);
        } else if (state == Player.STATE_ENDED) {
            removeCallbacks(progressTicker);
            playPauseBtn.setImageResource(R.drawable.ic_play_arrow);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        showError();
    }
}
