/*
 * Video screen that plays either an online video, whose stream link is fetched first, or a local
 * file. Both run on one ExoPlayer held in a static field shared by all instances, with
 * picture-in-picture, a related-videos list and an autoplay countdown. initViews reads the intent,
 * sizes the player and calls startPlayback, which for online sources runs loadLink; the fetched
 * result sets the media source, and the player's state listener then starts playback, tracks
 * progress and handles the end of a video. The static instance field marks the newest screen, and
 * onDestroy releases the shared player and receivers only from that one. Layout methods recompute
 * the surface size from videoWidth and videoHeight when the video size, orientation, full-screen
 * or PiP state changes.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridedex.source1.common.core.ApiHelper;
import com.pridedex.source1.common.core.GetLinkCallback;
import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.lib.core.GetLinkAsync;
import com.pridedex.source1.lib.core.LibHelper;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.drasavik.downloadvideoappfree.AppApplication;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseAddDownloadActivity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.core.search.adapter.SearchAdapter;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.player.listener.HardwareReceiver;
import com.drasavik.downloadvideoappfree.service.player.newpipe.ExpandableSurfaceView;

import kotlin.Unit;

import listener.MusicActionListener;
import settings.SettingsHolder;

import analytics.Analytics;
import analytics.AlbumArtLoader;
import analytics.AppUtils;

import app.playback.MediaSessionManager;
import app.playback.MediaSourceFactory;
import app.playback.NotificationHelper;
import app.playback.PlaybackUtils;

import app.source.Startup;

import listener.OnVideoActionListener;

import listener.OnProgressChangeListener;

import quality.SourceChooser;

import stream.StreamSourceFactory;

import player.pip.PipPlayerHolder;

import pip.notification.PipNotificationBase;
import pip.notification.PipNotifier;
import pip.notification.PipNotifierLegacy;

import recycler.ItemClickSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Implements HardwareListener so the HardwareReceiver registered in initViews can report home-key,
 * orientation and screen-on events to the newest screen.
 */
@SuppressLint({"NonConstantResourceId", "UseSwitchCompatOrMaterialCode"})
public class VideoPlayerPiP extends BaseAddDownloadActivity implements HardwareReceiver.HardwareListener {
    // These are compared against the KEY_SOURCE extra held in sourceType; only these two values
    // lead to playback in startPlayback and to a notification in updateMediaControls.
    public static String ONLINE_SOURCE = "SOURCE_ONLINE";
    public static String LOCAL_SOURCE = "SOURCE_LOCAL";
    public String sourceType;
    public String videoUrl;
    public String thumbUrl;
    public String videoId;
    public String videoName;
    public String videoDuration;
    public VideoEntity videoEntity;
    public GetLinkAsync linkLoader;
    // Size of the current video in pixels; 0 means unknown, which makes updateVideoLayoutSize fall
    // back to 16:9. It is seeded from the VideoEntity, reset by startPlayback and updated by
    // onVideoSizeChanged.
    public int videoWidth;
    public int videoHeight;
    // Mirrors the state reported to onPictureInPictureModeChanged; the layout methods and the
    // ENDED handling branch on it.
    public boolean isInPip;
    public boolean isFullScreen;
    public boolean isSeeking;
    // Static so finishIfPlaying can read it without an instance. It is written only by
    // resumePlayback, pausePlayback and the sync in onResume, not by the player's own events.
    public static boolean isPlaying;
    // Set on ENDED and cleared on READY, so a repeated ENDED report for the same finish is
    // ignored.
    public boolean ended;

    public ArrayList<Video> relatedVideos;
    // Set only by the ApiHelper path in loadLink; READY writes its name and uploader to the media
    // session.
    public Video currentVideo;
    public SearchAdapter relatedAdapter;
    // The entry used by next, skip and the countdown. nextRelated computes it in startPlayback,
    // and it is null when the list has nothing after the current url.
    public StreamInfoItemImpl nextInfoItem;
    public MediaSessionManager mediaSessionManager;
    public NotificationHelper notificationHelper;
    public PipNotificationBase infoController;

    // mainHandler runs the control auto-hide on the UI thread, while progressHandler runs the
    // progress ticks and is recreated after stopProgressHandler drops it.
    public Handler mainHandler;
    public Handler progressHandler;
    @NonNull public StreamSourceFactory streamSourceFactory;
    @NonNull public RenderersFactory renderersFactory;
    @NonNull public DefaultTrackSelector trackSelector;
    @NonNull public LoadControl loadControl;
    // Static and shared across instances, so finishIfPlaying, releaseOnExit and a newly opened
    // screen can reach it without the old screen; initPlayer builds it only when it is null.
    public static ExoPlayer player;
    public Runnable progressRunnable;
    // When true, the countdown reaching 100 does not start the next video. The cancel button and
    // the autoplay-off ending set it; loadLink and seekToStart clear it.
    public boolean nextVideoCancelled;
    public Dialog pipDialog;
    @Nullable
    public StreamInfoImpl streamInfo;
    // Posted on mainHandler 5 s after the controls are shown; removing it before each repost keeps
    // only one hide pending.
    public Runnable hideControlsRunnable = this::hidePlayerControls;
    public boolean wasPaused;
    // Static so one receiver serves all screens: initViews creates it once and rebinds its
    // listener to the newest screen, and that screen's onDestroy unregisters it.
    public static HardwareReceiver hardwareReceiver;
    public boolean musicMode;
    // True between onStop and the next onResume or onScreenOn; leaving PiP while it is true makes
    // the screen finish.
    public boolean wasStopped;
    // Set when the user goes to the system PiP settings from the dialog; onResume then enters PiP
    // once and clears it.
    public boolean openedPipSettings;
    public boolean userLeaveHandled;
    public static MusicStateReceiver musicStateReceiver;
    public MusicManager.ServiceHandle musicService;
    public boolean receiverRegistered;
    // Kept so initPlayer can remove this screen's previous listeners before adding new ones, since
    // the shared player may be reused.
    private Player.Listener sizeListener;
    private Player.Listener stateListener;
    // Requests one resumePlayback on the next READY. loadLink, startPlayback and playLocalVideo
    // set it, and it is cleared once used, so later READY reports after seeks or rebuffering do
    // not restart a paused video.
    private boolean playOnReady;

    @BindView(R.id.bg_next_view)
    View bgNextView;
    @BindView(R.id.bg_trans_video)
    TransView bgTransVideo;
    @BindView(R.id.next_btn)
    ImageView btnNext;
    @BindView(R.id.prev_btn)
    ImageView btnPrev;
    @BindView(R.id.btn_retry)
    TextView btnRetry;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.flDetail)
    FrameLayout flDetail;
    @BindView(R.id.hide_player_btn)
    ImageView hidePlayerBtn;
    @BindView(R.id.full_screen_image)
    ImageView imgFullScreen;
    @BindView(R.id.img_repeat_video)
    ImageView imgRepeatVideo;
    @BindView(R.id.img_thumb_video)
    ImageView imgThumbVideo;
    @BindView(R.id.ll_error)
    LinearLayout llError;
    @BindView(R.id.fr_player)
    LinearLayout mFramePlayer;
    @BindView(R.id.ns_info)
    NestedScrollView nsInfo;
    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;
    @BindView(R.id.player_control_view)
    RelativeLayout playerControlView;
    @BindView(R.id.pr_loading)
    ProgressBar prLoading;
    @BindView(R.id.pr_loading_info)
    ProgressBar prLoadingInfo;
    @BindView(R.id.pr_wait_next)
    CircularProgressBar prWaitNext;
    @BindView(R.id.pv_video)
    ExpandableSurfaceView pv_video_2;
    @BindView(R.id.rc_relative_video)
    RecyclerView rcRelativeVideo;
    @BindView(R.id.rl_next_video)
    RelativeLayout rlNextVideo;
    @BindView(R.id.rl_wait_next_video)
    RelativeLayout rlWaitNextVideo;
    @BindView(R.id.seekbar_fullscreen)
    SeekBar seekBar;
    @BindView(R.id.total_time_tv)
    TextView totalTimeTv;
    @BindView(R.id.txt_cancel_next)
    TextView txtCancelNext;
    @BindView(R.id.txt_title_next_video)
    TextView txtTitleNextVideo;
    @BindView(R.id.txt_video_name)
    TextView txtVideoName;

    // Handles music-service broadcasts delivered through MusicStateReceiver. A meta change pauses
    // the video, so it stops when the music track changes; the other events are ignored.
    public MusicActionListener musicActionListener = new MusicActionListener() {
        @Override
        public void onMetaChanged() {
            new StringBuilder().append("onPlayingMetaChanged ").append(VideoPlayerPiP.isPlaying);
            pausePlayback();
        }

        @Override
        public void onRepeatModeChanged() {}

        @Override
        public void onShuffleModeChanged() {}

        @Override
        public void onPlayStateChanged() {}

        @Override
        public void onQueueChanged() {}

        @Override
        public void onMediaStoreChanged() {}
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_player_pip;
    }


    // Sets instance first so that an older screen's onDestroy sees it has been replaced. The
    // intent supplies the url, id, name, duration, thumbnail and source type, plus two
    // Gson-encoded values: a VideoEntity whose size seeds the layout, and the related list. A null
    // sourceType throws at its equals call, and the outer catch then skips all later setup.
    @Override
    public void initViews() {
        try {
            instance = this;
            openedPipSettings = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            videoUrl = getIntent().getStringExtra("KEY_VIDEO_URL");
            videoId = getIntent().getStringExtra("KEY_VIDEO_ID");
            videoName = getIntent().getStringExtra("KEY_VIDEO_NAME");
            videoDuration = getIntent().getStringExtra("KEY_VIDEO_DURATION");
            thumbUrl = getIntent().getStringExtra("KEY_VIDEO_THUMB");
            String listSearch = getIntent().getStringExtra("KEY_LIST_SEARCH");
            sourceType = getIntent().getStringExtra("KEY_SOURCE");
            String videoEntityJson = getIntent().getStringExtra("KEY_VIDEO_ENTITY");
            VideoEntity videoEntity = (VideoEntity) new Gson().fromJson(videoEntityJson, new TypeToken<VideoEntity>() {}.getType());
            this.videoEntity = videoEntity;
            if(videoEntity!=null){
                videoWidth = videoEntity.getWidth();
                videoHeight = this.videoEntity.getHeight();
            }
            // A missing KEY_LIST_SEARCH yields a null list, which setupRelatedList and nextRelated
            // both treat as empty.
            relatedVideos = (ArrayList<Video>) new Gson().fromJson(listSearch, new TypeToken<List<Video>>(){}.getType());


            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            if(linkLoader!=null && !linkLoader.isCancelled()){
                linkLoader.cancel(true);
            }
            updateVideoLayoutSize();
            progressHandler = new Handler();
            // Ticks every 500 ms while progressHandler is non-null, copying the player's duration
            // and position in milliseconds into the seek bar. An exception before the repost, such
            // as one from a released player, ends the loop until startProgressHandler runs again.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (seekBar != null) {
                            seekBar.setMax((int) getPlayer().getDuration());
                            seekBar.setProgress((int) getPlayer().getCurrentPosition());
                        }
                        if (progressHandler != null) progressHandler.postDelayed(this, 500L);
                        currentTimeTv.setText(AppUtils.formatTime(getPlayer().getCurrentPosition()));
                    } catch (Exception e2) {
                        e2.toString();
                        e2.printStackTrace();
                    }
                }
            };
            setupListeners();
            // Online screens build the player later, inside loadLink; local screens need it now
            // because the local branch of startPlayback uses it directly.
            if(sourceType.equals(ONLINE_SOURCE)){
                setupRelatedList();
            }
            else {
                flDetail.setVisibility(View.GONE);
                initPlayer();
            }
            initInfoController();
            // Plays the url from the intent; for online sources this also starts the link fetch
            // and the 25 s timeout.
            startPlayback(videoUrl, thumbUrl);
            isPipPermitted();
            // The receiver is registered once; later screens reuse it and only take over its
            // listener.
            if(hardwareReceiver==null){
                hardwareReceiver = new HardwareReceiver(getBaseContext());
                hardwareReceiver.register();
            }
            hardwareReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sizes the frame and surface for portrait. The width is AppApplication's getVideoHeight()
    // value, and the height follows the video's aspect ratio, or 16:9 when either dimension is
    // unknown. For example, a base of 1080 and a 1920x1080 video give 1080 / 1.777… = 607. Any
    // failure, such as a null sourceType, falls back to resetVideoLayout.
    public final void updateVideoLayoutSize(){
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pv_video_2.getLayoutParams();
            layoutParams1.width = AppApplication.getInstance().getVideoHeight();
            if(videoHeight>0 && videoWidth>0){
                layoutParams1.height = AppApplication.getInstance().getVideoHeight() * videoHeight / videoWidth;
                layoutParams1.height = (int) (AppApplication.getInstance().getVideoHeight() / (videoWidth*1.0/videoHeight));
            }
            else layoutParams1.height = AppApplication.getInstance().getVideoHeight() * 9 / 16;
            // Online screens shrink tall videos by a quarter in both dimensions. With a 1080 base,
            // a 1080x1920 video gives a height of 1920; if getVideoWidth() is 1920, the threshold
            // is 1440, so the surface becomes 1440 high and 810 wide.
            if(sourceType.equals(ONLINE_SOURCE)){
                if(layoutParams1.height >= AppApplication.getInstance().getVideoWidth()*3/4){
                    layoutParams1.height = layoutParams1.height *3/4;
                    layoutParams1.width = AppApplication.getInstance().getVideoHeight()*3/4;
                }
            }
            layoutParams.width = AppApplication.getInstance().getVideoHeight();
            // The frame takes the surface's height so it wraps the video vertically.
            layoutParams.height = layoutParams1.height;
            mFramePlayer.setLayoutParams(layoutParams);
            pv_video_2.setLayoutParams(layoutParams1);
        }
        catch (Exception e){
            e.printStackTrace();
            resetVideoLayout();
        }
    }

    // Forces the 16:9 portrait size whatever the known video size, e.g. 1080x607 for a 1080 base.
    // It is the fallback of updateVideoLayoutSize and runs before the countdown so the panel has a
    // fixed area.
    public final void resetVideoLayout(){
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pv_video_2.getLayoutParams();
            layoutParams1.width = AppApplication.getInstance().getVideoHeight();
            layoutParams1.height = AppApplication.getInstance().getVideoHeight() * 9 / 16;
            layoutParams.width = AppApplication.getInstance().getVideoHeight();
            layoutParams.height = layoutParams1.height;
            mFramePlayer.setLayoutParams(layoutParams);
            pv_video_2.setLayoutParams(layoutParams1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Keeps the surface's current width and derives the height from the video ratio; it is used in
    // PiP and for local playback. For example, a 640-wide surface and a 1920x1080 video give a
    // height of 360.
    public final void setAspectLayout(){
        try {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pv_video_2.getLayoutParams();
            layoutParams1.height = (int) (layoutParams1.width/(videoWidth*1.0/videoHeight));
            pv_video_2.setLayoutParams(layoutParams1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Fills the screen with the frame, widens the next button's start margin and sizes the surface
    // by the integer ratio videoWidth / videoHeight. A ratio of exactly 2 (2560x1080) fits the
    // width; other landscape videos (1920x1080 gives 1) take getVideoHeight() as height and scale
    // the width; portrait videos take getVideoHeight() as width. A zero videoHeight makes the
    // integer division throw ArithmeticException, which is caught after the frame and button have
    // already changed.
    public final void setFullScreenLayout(){
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mFramePlayer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            params1.setMarginStart((int) getResources().getDimension(R.dimen.dimen_50dp));
            btnNext.setLayoutParams(params1);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pv_video_2.getLayoutParams();
            if(videoWidth>=videoHeight){
                if(videoWidth/videoHeight == 2){
                    layoutParams1.width = AppApplication.getInstance().getVideoWidth();
                    layoutParams1.height = AppApplication.getInstance().getVideoWidth() * videoHeight /videoWidth;
                }
                else {
                    layoutParams1.height = AppApplication.getInstance().getVideoHeight();
                    layoutParams1.width = AppApplication.getInstance().getVideoHeight() * videoWidth /videoHeight;
                }
            }
            else {
                layoutParams1.width = AppApplication.getInstance().getVideoHeight();
                layoutParams1.height = (int) (layoutParams1.width/(videoWidth*1.0/videoHeight));
            }
            pv_video_2.setLayoutParams(layoutParams1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Shows relatedVideos in a vertical list. The adapter gets its own copy, while a click at
    // position n plays entry n of relatedVideos itself; download requests pass the entry's url,
    // id, name and duration as a string.
    public final void setupRelatedList(){
        List<Video> mListVideos = new ArrayList<>();
        if(relatedVideos!=null) mListVideos.addAll(relatedVideos);
        rcRelativeVideo.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        relatedAdapter = new SearchAdapter(context, new ArrayList<>(mListVideos), new OnVideoActionListener() {
            @Override
            public void onDownload(Video video) {
                requestVideoLink(video.url, video.id, video.name, String.valueOf(video.duration));
            }

            @Override
            public void onVideoClick(Video video, List<Video> videos) {

            }
        });
        rcRelativeVideo.setAdapter(relatedAdapter);
        // A null relatedVideos throws inside the try, so the click is ignored.
        ItemClickSupport.addTo(rcRelativeVideo).setOnItemClickListener((recyclerView, position, view) -> {
            try {
                Video video = relatedVideos.get(position);
                playVideo(video.url, video.thumbnail);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    // On Android Q and later, asks AppOpsManager without throwing whether this app's uid may use
    // picture-in-picture. Below Q the mode stays 0, which equals MODE_ALLOWED, so the result is
    // true. A missing AppOpsManager gives false.
    public final boolean isPipPermitted() {
        AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsMgr == null) {
            return false;
        } else {
            int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? appOpsMgr.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), this.getPackageName())
                    : 0;
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    // Releases the shared player and clears the static field, then stops the progress ticks and
    // removes the notification, media session and info controller. If infoController is null, the
    // exception is caught after the earlier steps have run.
    public final void releasePlayer() {
        try {
            if (player != null) {
                player.removeListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int playbackState) {

                    }
                });
                player.release();
                player.stop();
                player = null;
            }
            stopProgressHandler();
            if (notificationHelper != null) notificationHelper.cancel();
            if (mediaSessionManager != null) mediaSessionManager.release();
            infoController.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Undoes enterFullScreen: portrait orientation, the portrait surface size, the 15dp margin in
    // place of the 50dp full-screen one, and the system UI and status bar shown again.
    public void exitFullScreen(){
        isFullScreen = false;
        imgFullScreen.setSelected(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateVideoLayoutSize();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
        params1.setMarginStart((int) getResources().getDimension(R.dimen.dimen_15dp));
        btnNext.setLayoutParams(params1);
        JZUtils.showSystemUI(this);
        JZUtils.showStatusBar(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Ends the whole task as well as this activity, so neither a PiP window nor other activities
    // of the task remain.
    public void finishActivity(){
        finishAndRemoveTask();
        finishAffinity();
    }

    // The newest screen: initViews sets it and its own onDestroy clears it, and older screens
    // check it in onDestroy to leave shared state alone.
    public static VideoPlayerPiP instance;
    private void hidePlayerControls(){playerControlView.setVisibility(View.INVISIBLE);}

    // Lets other code close the screen while a video plays. A null instance with a live player
    // throws inside the try, and the exception is only printed.
    public static void finishIfPlaying() {
        try {
            if (player != null && isPlaying) {
                instance.finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For the music player: a video left playing behind (the screen stopped, in
    // picture-in-picture, or gone) is closed and its shared player released. A screen in front is
    // left as it is.
    public static void releaseOnExit() {
        if (instance != null) {
            if (instance.wasStopped || instance.isInPip) instance.finishActivity();
        } else if (player != null) {
            player.release();
            player = null;
        }
    }

    // Turns music-service broadcast actions into calls on playerListener, which must be set before
    // intents arrive; the last two named actions and unknown ones are ignored.
    public static final class MusicStateReceiver extends BroadcastReceiver {
        public MusicActionListener playerListener;
        @Override
        public void onReceive(final Context context, @NonNull final Intent intent) {
            String command = intent.getAction();
            switch (command) {
                case "com.muiscdownloadv3.metachanged":
                    playerListener.onMetaChanged();
                    break;
                case "com.muiscdownloadv3.queuechanged":
                    playerListener.onQueueChanged();
                    break;
                case "com.muiscdownloadv3.playstatechanged":
                    playerListener.onPlayStateChanged();
                    break;
                case "com.muiscdownloadv3.repeatmodechanged":
                    playerListener.onRepeatModeChanged();
                    break;
                case "com.muiscdownloadv3.shufflemodechanged":
                    playerListener.onShuffleModeChanged();
                    break;
                case "com.muiscdownloadv3.mediastorechanged":
                    playerListener.onMediaStoreChanged();
                    break;
                case "com.muiscdownloadv3.streamviawifi":
                    break;
                case "com.muiscdownloadv3.nointernet":
                    break;
                default:
                    break;
            }
        }
    }
    // Held in a field so the same object can be passed to abandonAudioFocus in onDestroy.
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> getPlayer();

    // Static accessor for the shared player; it returns null before initPlayer and after a
    // release.
    public static ExoPlayer getPlayer(){
        return player;
    }
    public StreamInfoImpl getStreamInfoValue(){return streamInfo;}

    public VideoEntity getVideoEntity(){
        return videoEntity;
    }

    public MediaSessionCompat getMediaSession(){
        return mediaSessionManager.getSession();
    }
    public AudioManager audioManager;
    // The selector handed to StreamSourceFactory in initPlayer. Both choices are delegated to
    // SourceChooser with this screen as context and return an index into the offered streams.
    public final StreamSourceFactory.SourceSelector createStreamCallback() {
        return new StreamSourceFactory.SourceSelector() {
            @Override
            public int selectByQuality(@NonNull final List<VideoStreamImpl> options, @NonNull final String preferredQuality) {
                return SourceChooser.pickIndex(VideoPlayerPiP.this, options, preferredQuality);
            }

            @Override
            public int selectDefault(@NonNull final List<VideoStreamImpl> options) {
                return SourceChooser.defaultIndex(VideoPlayerPiP.this, options);
            }
        };
    }

    // Time of the latest loadLink call; the timeout and onLinkSuccess compare against it to ignore
    // older loads.
    public long loadStartTime = 0;
    // Drops results for a url other than videoUrl, and results that arrive 25 s or more after
    // loadLink started. That matches the timeout, which shows the error view at the same point.
    public BiConsumer<StreamInfoImpl, String> onLinkSuccess = new BiConsumer<StreamInfoImpl, String>() {
        @Override
        public void accept(StreamInfoImpl streamInfoZ, String url) {
            try {
                if(url.equals(videoUrl) && System.currentTimeMillis() - loadStartTime < 25 * 1000) showStreamInfoPanel(streamInfoZ, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Only hides the main spinner; the error view itself is left to loadLink's 25 s timeout, which
    // fires because streamInfo is still null.
    public BiConsumer<Exception, String> onLinkError = new BiConsumer<Exception, String>() {
        @Override
        public void accept(Exception exception, String url) {
            try {
                prLoading.setVisibility(View.GONE);
            } catch (Exception e) {
                exception.printStackTrace();
            }
        }
    };
    // Loads the fetched stream into the player before storing it, then shows the info panel; once
    // that panel is visible, the pending timeout does nothing. When showPlay is false, the info
    // spinner is hidden and the notification refreshed; failures are sent to Analytics.
    @SuppressLint("StaticFieldLeak")
    public final void showStreamInfoPanel(StreamInfoImpl streamInfoZ, boolean showPlay){
        try {
            setMediaSourceFromInfo(streamInfoZ);
            streamInfo = streamInfoZ;
            nsInfo.setVisibility(View.VISIBLE);
            txtVideoName.setText(streamInfo.name);
            if(!showPlay){
                prLoadingInfo.setVisibility(View.GONE);
                updateMediaControls();
            }
        }
        catch (Exception e){
            Analytics.getInstance().logException(e);
            e.printStackTrace();
            e.getMessage();
        }
    }

    // Starts one online load. It stamps loadStartTime, clears streamInfo, arms playOnReady and a
    // 25 s timeout, resets the player UI, ensures the player exists and logs GET_LINK. It then
    // fetches the link through ApiHelper or, when Startup.getSearchEngine is "yt", through
    // LibHelper and VideoLinkLoader. Results arrive asynchronously; the method itself returns
    // null, so startPlayback stores null in linkLoader.
    public final GetLinkAsync loadLink(String url, String thumb){
        loadStartTime = System.currentTimeMillis();
        // Captured per call, so a timeout from an earlier load sees a newer loadStartTime and does
        // nothing.
        final long thisLoadStart = loadStartTime;
        streamInfo = null;
        playOnReady = true;
        // Handler() binds to the calling thread's looper, so loadLink must run on a thread that
        // has one, here the UI thread.
        Handler timeOutHandler = new Handler();
        // Shows the error view when no stream info arrived within 25 seconds.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // thisLoadStart must equal loadStartTime, so only the newest load can show the
                    // error. A visible info panel counts as success even though the ApiHelper path
                    // leaves streamInfo null.
                    if(thisLoadStart == loadStartTime && streamInfo==null && nsInfo.getVisibility()==View.GONE){
                        llError.setVisibility(View.VISIBLE);
                        prLoadingInfo.setVisibility(View.GONE);
                        prLoading.setVisibility(View.GONE);
                        nsInfo.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timeOutHandler.postDelayed(runnable, 25 * 1000);
        try {
            prLoading.setVisibility(View.VISIBLE);
            prLoadingInfo.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
            nsInfo.setVisibility(View.GONE);
            rlNextVideo.setVisibility(View.GONE);
            // Resets the time labels, seek bar, countdown flag and scroll position so nothing from
            // the previous video stays on screen.
            currentTimeTv.setText("00:00");
            totalTimeTv.setText("00:00");
            seekBar.setProgress(0);
            nextVideoCancelled = false;
            musicMode = false;
            nsInfo.scrollTo(0 , 0);
            imgThumbVideo.setVisibility(View.VISIBLE);

            AlbumArtLoader.loadImage(this.context, thumb, imgThumbVideo);

            // Creates the player on first use, or reuses the shared one and rebinds its surface
            // and listeners to this screen.
            initPlayer();

            if(hideControlsRunnable==null){
                hideControlsRunnable = this::hidePlayerControls;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // from picks the fetch path below and is sent with every link event; starLoad is the base
        // for the cost reported on success.
        String from = Startup.getSearchEngine(context);
        long starLoad = System.currentTimeMillis();
        try {
            Bundle params = new Bundle();
            params.putString("from", from);
            params.putString("id", videoId);
            params.putString("name", videoName);
            params.putString("duration", videoDuration);
            Analytics.getInstance().logEvent2(context, "GET_LINK", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Any value other than "yt" goes through ApiHelper, and its result is handled inline here
        // instead of through onLinkSuccess.
        if(!from.equals("yt")){
            ApiHelper.getLink(this.context, url, from, new GetLinkCallback() {
                @Override
                public void onSuccess(Video video) {
                    // A result for a url the user has already left is dropped.
                    if (!url.equals(videoUrl)) return;
                    try {
                        currentVideo = video;
                        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                                context, Util.getUserAgent(context, getString(R.string.app_name)), defaultBandwidthMeter
                        );
                        // Plays the first entry of video.videoStreams as a progressive source. An
                        // empty list throws before the panel shows, so the spinner and timeout
                        // stay and the error view appears after 25 s.
                        ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(video.videoStreams.get(0).url));
                        // Playback itself starts on READY, through the playOnReady flag armed at
                        // the top of loadLink.
                        getPlayer().setMediaSource(progressiveMediaSource);
                        getPlayer().prepare();
                        nsInfo.setVisibility(View.VISIBLE);
                        txtVideoName.setText(video.name);
                        prLoadingInfo.setVisibility(View.GONE);
                        // Cancels this load's timeout, since the success came through this path.
                        timeOutHandler.removeCallbacks(runnable);

                        try {
                            Bundle params = new Bundle();
                            params.putString("from", from);
                            params.putString("id", video.id);
                            params.putString("name", video.name);
                            params.putString("duration", String.valueOf(video.duration));
                            params.putString("cost", String.valueOf(System.currentTimeMillis() - starLoad));
                            Analytics.getInstance().logEvent2(context, "GET_LINK_SUCCESS", params);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Exception e) {
                    // Only logs; the spinners stay until the 25 s timeout shows the error view.
                    e.toString();
                    try {
                        Bundle params = new Bundle();
                        params.putString("from", from);
                        params.putString("id", videoId);
                        params.putString("name", videoName);
                        params.putString("duration", videoDuration);
                        params.putString("exception", e.toString());
                        Analytics.getInstance().logEvent2(context, "GET_LINK_UNSUCCESS", params);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRecordException(@NonNull Exception exception) {
                    Analytics.getInstance().logException(exception);
                }
            });
        }
        else {
            // The yt path waits for LibHelper's class loader; VideoLinkLoader then fetches the
            // link and reports to onLinkSuccess or onLinkError with this url.
            LibHelper.checkInstance(this, new VideoLinkLoader(this, url, from, starLoad));
        }

        return null;
    }

    // A touch counts as a tap when neither axis moved more than pixelThreshold (5 px). For
    // example, moves of 3 and 4 px are a tap, while 6 and 0 px are not.
    public final boolean isTapGesture(float prevX, float newX, float prevY, float newY) {
        float dX = Math.abs(prevX - newX);
        float dY = Math.abs(prevY - newY);
        int pixelThreshold = this.pixelThreshold;
        return (!(dX > pixelThreshold) && !(dY > pixelThreshold));
    }

    // Turns to landscape only for videos wider than tall; portrait videos keep the current
    // orientation. The surface is sized by the same integer-ratio rule as setFullScreenLayout,
    // without its portrait branch, and clickPlayer runs setFullScreenLayout right after. A zero
    // videoHeight throws at the ratio after the frame and margin have changed, so the system UI
    // stays shown.
    public final void enterFullScreen(){
        try {
            isFullScreen = true;
            imgFullScreen.setSelected(true);
            if(videoWidth> videoHeight) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mFramePlayer.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            params.setMarginStart((int) getResources().getDimension(R.dimen.dimen_50dp));
            btnNext.setLayoutParams(params);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pv_video_2.getLayoutParams();
            int videoWidth2 = videoWidth/videoHeight;
            if(videoWidth2==2){
                layoutParams1.width = AppApplication.getInstance().getVideoWidth();
                layoutParams1.height = AppApplication.getInstance().getVideoWidth() * videoHeight /videoWidth;
            }
            else {
                layoutParams1.height = AppApplication.getInstance().getVideoHeight();
                layoutParams1.width = AppApplication.getInstance().getVideoHeight() * videoWidth /videoHeight;
            }
            pv_video_2.setLayoutParams(layoutParams1);
            JZUtils.hideSystemUI(this);
            JZUtils.hideStatusBar(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    // Wires the touch, seek, retry and next-video handlers once from initViews. Taps on the video
    // toggle the controls, drags go to bgTransVideo, and dragging the seek bar pauses the progress
    // ticks.
    @SuppressLint("ClickableViewAccessibility")
    public final void setupListeners() {
        // bgTransVideo reports a position from its own gestures. The player seeks to it in window
        // 0 and shows the spinner, which READY hides again.
        bgTransVideo.setOnChangeProgress(new OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                if(getPlayer()!=null){
                    prLoading.setVisibility(View.VISIBLE);
                    getPlayer().seekTo(0, progress);
                }
            }
        });
        // Consumes every event. Down and move go to bgTransVideo; an up is a tap when it moved at
        // most pixelThreshold since the down, otherwise it ends the bgTransVideo gesture.
        bgTransVideo.setOnTouchListener(new View.OnTouchListener() {
            private float prevX, newX, prevY, newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        prevX = event.getX();
                        prevY = event.getY();
                        bgTransVideo.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        newY = event.getY();
                        if (isTapGesture(prevX, newX, prevY, newY)) {
                            // Taps are ignored while loading or while the next-video panel shows,
                            // so the controls never cover those.
                            if (rlNextVideo.getVisibility() == View.VISIBLE || prLoading.getVisibility() == View.VISIBLE) {
                                return true;
                            } else {
                                // Hidden controls appear with a 5 s auto-hide; controls that are
                                // already visible stay, and no new hide is scheduled.
                                if (playerControlView.getVisibility() == View.INVISIBLE) {
                                    showControlsTemporarily();
                                } else {
                                    playerControlView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            bgTransVideo.onTouch(v, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        bgTransVideo.onTouch(v, event);
                        break;
                }

                return true;
            }
        });
        // On the controls a tap hides them instead of showing them, and whether the event is
        // consumed depends on bgTransVideo.onTouch.
        playerControlView.setOnTouchListener(new View.OnTouchListener() {
            private float prevX, newX, prevY, newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        prevX = event.getX();
                        prevY = event.getY();
                        bgTransVideo.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        newY = event.getY();
                        if (isTapGesture(prevX, newX, prevY, newY)) {
                            if (prLoading.getVisibility() == View.VISIBLE) {
                                return true;
                            }
                            if (playerControlView.getVisibility() == View.VISIBLE) {
                                playerControlView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            bgTransVideo.onTouch(v, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        bgTransVideo.onTouch(v, event);
                        break;
                }

                return bgTransVideo.onTouch(v, event);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label follows the bar only during a user drag; the tick loop
                            // changes progress while isSeeking is false, so nothing happens here
                            // then.
                            if (isSeeking) {
                                currentTimeTv.setText(AppUtils.formatTime(VideoPlayerPiP.this.seekBar.getProgress()));
                                showControlsTemporarily();
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                try {
                    // Stops the ticks and the pending hide so neither moves the bar nor hides the
                    // controls mid-drag.
                    stopProgressHandler();
                    mainHandler.removeCallbacks(hideControlsRunnable);
                    isSeeking = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // In music mode the progress goes to MusicManager multiplied by 1000.
                            // Otherwise the player seeks to the progress as milliseconds, the
                            // ticks restart, and the controls give way to the spinner until READY.
                            if (musicMode) {
                                isSeeking = false;
                                MusicManager.seekMusic(seekBar.getProgress() * 1000);
                            } else {
                                startProgressHandler();
                                mainHandler.postDelayed(hideControlsRunnable, 5000);
                                isSeeking = false;
                                prLoading.setVisibility(View.VISIBLE);
                                playerControlView.setVisibility(View.GONE);
                                getPlayer().seekTo((long) seekBar.getProgress());
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }
        });
        // Retry restarts the whole load for the current url, including a new timeout.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLink(videoUrl, thumbUrl);
            }
        });
        // Empty click listeners here and on bgNextView make those views clickable, so they take
        // taps instead of passing them to views below.
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bgNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        // Tapping the waiting panel skips the countdown and plays the next entry at once; with no
        // next entry it only hides the panel.
        rlWaitNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    rlNextVideo.setVisibility(View.GONE);
                    if (nextInfoItem != null) {
                        playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int pixelThreshold = 5;
    // Shows the controls and restarts the 5 s hide timer, so repeated calls keep pushing the hide
    // back.
    public final void showControlsTemporarily() {
        try {
            playerControlView.setVisibility(View.VISIBLE);
            mainHandler.removeCallbacks(hideControlsRunnable);
            mainHandler.postDelayed(hideControlsRunnable, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called with each countdown value from prWaitNext; returns Unit to fit the listener's Kotlin
    // function type. It acts only while the panel is visible, and only when the value truncates to
    // 100 and the countdown was not cancelled.
    private Unit onWaitProgress(Float progress){

        if(rlNextVideo.getVisibility() == View.GONE) return Unit.INSTANCE;
        if(progress.intValue() == 100 && !nextVideoCancelled){
            try{
                prWaitNext.setProgress(0);
                // Hiding the panel first means any further report at 100 returns at the visibility
                // check, so the next video starts once.
                rlNextVideo.setVisibility(View.GONE);
                if(nextInfoItem!=null){
                    playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
                }
                else seekToStart();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }

    // Shown when PiP is not permitted. Accepting sets openedPipSettings before leaving, so
    // onResume enters PiP when the user returns from this package's system PiP settings.
    public final void showPipSettingsDialog(){
        pipDialog = new Dialog(this);
        pipDialog.setContentView(R.layout.open_pip_setting);
        pipDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if(pipDialog!=null && pipDialog.isShowing()) pipDialog.dismiss();
        });
        pipDialog.findViewById(R.id.tv_accept).setOnClickListener(view -> {
            openedPipSettings = true;
            if(pipDialog!=null && pipDialog.isShowing()) pipDialog.dismiss();
            startActivity(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", getPackageName(), null)));
        });
        pipDialog.show();
    }

    // Creates a main-looper handler if stopProgressHandler dropped it and schedules the first tick
    // 1 s out; later ticks follow every 500 ms from progressRunnable.
    public final void startProgressHandler() {
        Looper looper = Looper.getMainLooper();
        if(looper==null) return;
        if (this.progressHandler == null) this.progressHandler = new Handler(looper);
        this.progressHandler.postDelayed(this.progressRunnable, 1000);
    }

    // On Android N and later with PiP disabled in settings, uses PipNotifier; otherwise, including
    // all older versions, uses PipNotifierLegacy. The chosen controller is attached to this screen
    // and used by updateMediaControls and releasePlayer.
    public void initInfoController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !SettingsHolder.getInstance(VideoPlayerPiP.this).isPipEnabled()) infoController = new PipNotifier();
        else infoController = new PipNotifierLegacy();
        infoController.attach(this);
    }

    // Logs USER_PLAY_ONLINE, then builds the shared player if needed. On every call it binds the
    // surface, resets the track parameters, hands the player to bgTransVideo and swaps in fresh
    // size and state listeners.
    public final void initPlayer() {
        try {
            Bundle params = new Bundle();
            params.putString("from", Startup.getSearchEngine(VideoPlayerPiP.this));
            params.putString("id", videoId);
            params.putString("name", videoName);
            params.putString("duration", String.valueOf(videoDuration));
            Analytics.getInstance().logEvent2(context, "USER_PLAY_ONLINE", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // A screen opened while the previous one is still closing has none of the player's
        // parts yet: the previous screen's player is released and this screen builds its own.
        if (player != null && streamSourceFactory == null) {
            player.release();
            player = null;
        }
        if(player==null){

            // Arguments: 1000 ms minimum buffer before a quality increase, 25000 ms maximum buffer
            // for a decrease, 25000 ms kept after a discard, and 0.7 of the measured bandwidth.
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(1000,25000,25000,0.7f);
            trackSelector = new DefaultTrackSelector(this.context, trackSelectionFactory);

            // Buffers between 32768 and 65536 ms of media and needs only 1024 ms to start or to
            // resume after a rebuffer. A byte target of -1 leaves that size to be derived from the
            // selected tracks, and the time thresholds take priority.
            loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(32 * 1024, 64 * 1024, 1024, 1024)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true).build();

            MediaSourceFactory mediaSourceFactory = new MediaSourceFactory(this, "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.5304.91 Mobile Safari/537.36", new DefaultBandwidthMeter.Builder(this).build());
            renderersFactory = new DefaultRenderersFactory(this);
            streamSourceFactory = new StreamSourceFactory(this,mediaSourceFactory, createStreamCallback());
            // playWhenReady starts false, so playback begins only through resumePlayback or
            // prepare().
            player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            player.setPlayWhenReady(false);
            player.setSeekParameters(PlaybackUtils.getSeekParameters(this));
            player.setWakeMode(C.WAKE_MODE_NETWORK);
            // ExoPlayer then pauses by itself when the audio output becomes noisy, such as on
            // headphone unplug.
            player.setHandleAudioBecomingNoisy(true);
            notificationHelper = new NotificationHelper(this, player);
            mediaSessionManager = new MediaSessionManager(this, player, new PipPlayerHolder(this));
        }
        // Rebinding on each call moves a reused player onto this screen's surface.
        player.setVideoSurfaceView(pv_video_2);
        trackSelector.setParameters(trackSelector.buildUponParameters());
        if(bgTransVideo!=null){
            bgTransVideo.setPlayerVideoView(mFramePlayer.getRootView());
            bgTransVideo.setPlayerVideo(player);
        }

        // Removing this screen's earlier listeners first leaves one of each on a reused player.
        if (sizeListener != null) player.removeListener(sizeListener);
        sizeListener = new Player.Listener() {
            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                // Stores the decoded size and lays out for the current mode: the portrait size,
                // the PiP aspect, or full screen.
                videoWidth = videoSize.width;
                videoHeight = videoSize.height;
                if (!isFullScreen && !isInPip) updateVideoLayoutSize();
                else if(isInPip) setAspectLayout();
                else setFullScreenLayout();
            }
        };
        player.addListener(sizeListener);

        if (stateListener != null) player.removeListener(stateListener);
        stateListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                try {
                    switch (state) {
                        // BUFFERING re-prepares with playWhenReady set and shows the spinner only
                        // while playback is wanted. IDLE does so only when no playback error is
                        // pending.
                        case ExoPlayer.STATE_BUFFERING:
                            if (getPlayer().getPlayWhenReady()) prepare();
                            break;
                        case ExoPlayer.STATE_IDLE:
                            if (getPlayer().getPlayerError() == null) prepare();
                            break;
                        // READY starts playback through resumePlayback, which needs audio focus,
                        // once per newly loaded source, and restarts the progress ticks.
                        // streamInfo metadata is applied after currentVideo's, so it wins when
                        // both are set.
                        case ExoPlayer.STATE_READY:
                            ended = false;
                            if (playOnReady) {
                                playOnReady = false;
                                resumePlayback();
                            }
                            if(prLoading.getVisibility() == View.VISIBLE){
                                prLoading.setVisibility(View.GONE);
                            }
                            // The thumbnail placeholder shown since loadLink is hidden once frames
                            // can render.
                            imgThumbVideo.setVisibility(View.GONE);
                            totalTimeTv.setText(AppUtils.formatTime(getPlayer().getDuration()));
                            stopProgressHandler();
                            startProgressHandler();
                            if(currentVideo!=null){
                                mediaSessionManager.updateMetadata(currentVideo.name, currentVideo.uploaderName, null, 0);
                            }

                            if(streamInfo!=null){
                                mediaSessionManager.updateMetadata(streamInfo.name, streamInfo.uploaderName, null, 0);
                            }
                            updateMediaControls();
                            break;
                        case ExoPlayer.STATE_ENDED:
                            if (ended) return;
                            streamInfo = null;
                            ended = true;
                            // With autoplay off the next panel shows without a countdown and
                            // counts as cancelled; with it on, PiP skips the countdown and moves
                            // on or restarts at once.
                            if(!activityDelegate.isAutoPlayNextEnabled()){
                                rlNextVideo.setVisibility(View.VISIBLE);
                                txtCancelNext.setVisibility(View.GONE);
                                prWaitNext.setVisibility(View.INVISIBLE);
                                nextVideoCancelled = true;
                            }
                            else {
                                if (isInPip) {
                                    if (nextInfoItem != null)
                                        playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
                                    else {
                                        seekToStart();
                                    }
                                } else {
                                    showNextVideoCountdown();
                                }
                            }
                            break;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Only logs; the error is not shown here, and the IDLE case above skips
                // re-preparing while this error is set.
                try {
                    Bundle params = new Bundle();
                    params.putString("from", Startup.getSearchEngine(VideoPlayerPiP.this.context));
                    params.putString("id", videoId);
                    params.putString("name", videoName);
                    params.putString("duration", String.valueOf(videoDuration));
                    params.putString("exception", error.getMessage());
                    Analytics.getInstance().logEvent2(context, "PLAY_ONLINE_ERROR", params);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Analytics.getInstance().logException(error);
            }
        };
        player.addListener(stateListener);
    }

    // StreamSourceFactory picks a stream from the info with the selector from
    // createStreamCallback, and the player is prepared at once; READY then starts playback if
    // playOnReady is set. A failure is printed and leaves the previous source in place.
    public final void setMediaSourceFromInfo(StreamInfoImpl streamInfoZ) {
        try {
            MediaSource mediaSource = streamSourceFactory.createMediaSource(streamInfoZ);
            player.setMediaSource(mediaSource);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Restarts the current video when there is no next entry. It clears the cancel flag so a later
    // countdown can proceed, and restores the portrait size unless in full screen or PiP.
    public final void seekToStart() {
        if(rlNextVideo!=null) rlNextVideo.setVisibility(View.GONE);
        if (player != null) {
            nextVideoCancelled = false;
            if (!isFullScreen && !isInPip) updateVideoLayoutSize();
            VideoPlayerPiP.getPlayer().seekTo(0L);
        }
    }

    // Chooses the notification kind by source type; any other type shows nothing.
    public void updateMediaControls() {
        if (infoController != null){
            if(sourceType.equals(ONLINE_SOURCE)) infoController.showStreamNotification();
            else if(sourceType.equals(LOCAL_SOURCE)) infoController.showVideoNotification();
        }
    }

    // Dropping the handler, not only its callbacks, also keeps a tick already running from
    // reposting, because progressRunnable reposts only while progressHandler is non-null.
    public final void stopProgressHandler(){
        if(progressHandler!=null){
            this.progressHandler.removeCallbacks(this.progressRunnable);
            this.progressHandler = null;
        }
    }

    // Plays only when audio focus is granted; otherwise isPlaying and the button stay as they
    // were. The button is selected while paused, so true ^ isPlaying equals !isPlaying.
    public final void resumePlayback(){
        try {
            if (requestAudioFocus2()) {
                isPlaying = true;
                if (getPlayer() != null) getPlayer().play();
                playPauseBtn.setSelected(true ^ isPlaying);
            }
            updateMediaControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unlike resumePlayback it needs no audio focus, so isPlaying always becomes false before the
    // notification refresh.
    public final void pausePlayback(){
        try {
            isPlaying = false;
            if (getPlayer() != null) getPlayer().pause();
            playPauseBtn.setSelected(true ^ isPlaying);
            updateMediaControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs on BUFFERING and IDLE reports. The controls are hidden so only the spinner shows.
    public final void prepare() {
        getPlayer().prepare();
        // With playWhenReady true, playback continues by itself once ready, independent of
        // playOnReady.
        getPlayer().setPlayWhenReady(true);
        prLoading.setVisibility(View.VISIBLE);
        if (playerControlView.getVisibility() == View.VISIBLE) {
            playerControlView.setVisibility(View.INVISIBLE);
        }
    }


    // Runs when a video ends with autoplay on outside PiP. It hides the controls, shows the panel
    // with the next title and thumbnail, and animates prWaitNext from 0 to 100 over 5000 ms, and
    // onWaitProgress plays the next entry at 100. With no next entry, seekToStart hides the panel
    // at once, so onWaitProgress returns early for the whole animation.
    public final void showNextVideoCountdown() {

        try {
            if(!isFullScreen && !isInPip) resetVideoLayout();
            if (playerControlView.getVisibility() == View.VISIBLE) {
                playerControlView.setVisibility(View.INVISIBLE);
            }
            rlNextVideo.clearAnimation();
            rlNextVideo.setVisibility(View.VISIBLE);
            prWaitNext.clearAnimation();
            prWaitNext.setVisibility(View.VISIBLE);
            txtCancelNext.clearAnimation();
            txtCancelNext.setVisibility(View.VISIBLE);
            if(nextInfoItem!=null){
                txtTitleNextVideo.setText(nextInfoItem.name);
            }
            else {
                seekToStart();
            }
            prWaitNext.setProgress(0);
            prWaitNext.setProgressWithAnimation(100, Long.parseLong("5000"));
            linkLoader = null;

            imgThumbVideo.setVisibility(View.VISIBLE);
            if(nextInfoItem!=null) AlbumArtLoader.loadImage(context, nextInfoItem.thumbnailUrl, imgThumbVideo);
            prWaitNext.setOnProgressChangeListener(progress -> onWaitProgress(progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Looks up the service once and caches it, so requestAudioFocus2 and onDestroy use the same
    // instance.
    public final AudioManager getAudioManager() {
        if (this.audioManager == null) this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return this.audioManager;
    }

    public final boolean requestAudioFocus2() {
        // Stream 3 is AudioManager.STREAM_MUSIC, hint 1 is AUDIOFOCUS_GAIN, and a result of 1 is
        // AUDIOFOCUS_REQUEST_GRANTED.
        return getAudioManager().requestAudioFocus(this.audioFocusListener, 3, 1) == 1;
    }

    public boolean isPlayingState(){return isPlaying;}

    @Override
    public void onOrientationChanged() {
        // In PiP the window keeps its aspect layout, so only the normal screen is resized.
        if(!isInPip) updateVideoLayoutSize();
    }

    @Override
    public void onDelegateOrientation(){

    }

    @Override
    public void onScreenLock() {

    }

    @Override
    public void onHomeKey() {

        // The home key moves the video into PiP unless it is already there.
        if (!this.isInPip) enterPipMode();
    }

    @Override
    public void onScreenOn() {
        // Clears wasStopped so that leaving PiP afterwards restores the layout instead of
        // finishing.
        wasStopped = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Abandons focus with the same listener object that was used for the request.
            getAudioManager().abandonAudioFocus(audioFocusListener);
            // A screen already replaced by a newer one leaves the shared player and receiver to
            // it and releases only its own media session.
            if (instance != this) {
                stopProgressHandler();
                if (mediaSessionManager != null) mediaSessionManager.release();
                return;
            }
            // Only the newest screen gets here: it clears instance and then unregisters the static
            // receiver, releases the shared player, unbinds the music service and unregisters the
            // music receiver.
            instance = null;
            if(hardwareReceiver != null){
                hardwareReceiver.unregister();
                hardwareReceiver = null;
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            releasePlayer();
            MusicManager.unbind(musicService);
            if (receiverRegistered) {
                unregisterReceiver(musicStateReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles three custom actions delivered to the running screen: toggle play or pause, skip
        // to the next related entry when one exists, or quit.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("com.videoPLayerPip.togglepause")) {
                if (isPlaying) pausePlayback();
                else resumePlayback();
            } else if (intent.getAction().equals("com.videoPLayerPip.skip")) {
                if (nextInfoItem != null) playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
            } else if (intent.getAction().equals("com.videoPLayerPip.quitvideo")) {
                finishActivity();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPicture) {
        super.onPictureInPictureModeChanged(inPictureInPicture);
        try {
            isInPip = inPictureInPicture;
            // Leaving PiP while wasStopped is true finishes the screen; otherwise the portrait
            // layout returns. Entering PiP hides the controls.
            if (!inPictureInPicture) {
                if (wasStopped){
                    finishActivity();
                }
                else updateVideoLayoutSize();
            }
            else playerControlView.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Only syncs isPlaying down to false when the player is not playing; this never sets
            // it true.
            if(getPlayer()!=null && !getPlayer().isPlaying()){
                isPlaying = getPlayer().isPlaying();
                playPauseBtn.setSelected(!isPlaying);
            }
            wasStopped = false;
            wasPaused = false;
            userLeaveHandled = false;
            if(openedPipSettings) {
                openedPipSettings = false;
                enterPipMode();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Landscape full screen is exited before the screen goes into PiP on leaving.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitFullScreen();
        }
        if (!this.isInPip && !userLeaveHandled) enterPipMode();
    }


    // Runs on the UI thread and first makes the frame fill the window. On API 26 and later the
    // aspect ratio is the video's (1920x1080 gives 1920/1080), or the frame's measured size while
    // the video size is unknown. A ratio the platform rejects throws and is caught, which leaves
    // the screen out of PiP; below API 26 only the layout changes.
    public final void enterPipMode() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
                    frameParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    frameParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mFramePlayer.setLayoutParams(frameParams);
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            Rational rational = (videoWidth <= 0 || videoHeight <= 0) ? new Rational(VideoPlayerPiP.this.mFramePlayer.getWidth(), VideoPlayerPiP.this.mFramePlayer.getHeight()) : new Rational(videoWidth, videoHeight);
                            PictureInPictureParams pictureInPictureParams = new PictureInPictureParams.Builder().setAspectRatio(rational).build();
                            enterPictureInPictureMode(pictureInPictureParams);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Switches the shared player to a file by path and, on API 26 and later, goes straight into
    // PiP. setPictureInPictureParams stores the same ratio for later PiP transitions.
    public void playLocalVideo(VideoEntity entity) {
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(entity.getPath()))));
        player.prepare();
        playOnReady = true;
        videoEntity = entity;
        videoWidth = entity.getWidth();
        videoHeight = entity.getHeight();
        setAspectLayout();
        updateMediaControls();
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Rational rational = new Rational(videoWidth, videoHeight);
                PictureInPictureParams pictureInPictureParams = new PictureInPictureParams.Builder().setAspectRatio(rational).build();
                setPictureInPictureParams(pictureInPictureParams);
                enterPictureInPictureMode(pictureInPictureParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) exitFullScreen();
        else {
            // Groups as (non-null local source) || background download disabled. On API 26 and
            // later, a playing video goes to PiP when permitted and closes otherwise, stays as it
            // is when already in PiP, and a paused video closes.
            if (sourceType != null && sourceType.equals(LOCAL_SOURCE) || !activityDelegate.isBackgroundDownloadEnabled()) {
                finishActivity();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isPlaying) {
                    if (!isInPictureInPictureMode()) {
                        if (isPipPermitted()) enterPipMode();
                        else finishActivity();
                    }
                } else finishActivity();
            } else super.onBackPressed();
        }
    }

    // The related entry after the one at url (the first entry when url is not in the list), or
    // null after the last one.
    public static StreamInfoItemImpl nextRelated(List<Video> videos, String url) {
        int next = 0;
        // The last matching entry wins. For example, urls [a, b, c] give c for b, null for c and a
        // for x; a null or empty list gives null.
        for (int i = 0; videos != null && i < videos.size(); i++) if (url.equals(videos.get(i).url)) next = i + 1;
        if (videos == null || next >= videos.size()) return null;
        Video v = videos.get(next);
        StreamInfoItemImpl item = new StreamInfoItemImpl(0, v.url, v.name, v.url, null, v.uploaderName, v.uploadDate, 0, v.duration, v.uploaderUrl, false);
        item.thumbnailUrl = v.thumbnail;
        return item;
    }

    // Entry point for next, skip, the countdown and list clicks; it behaves the same as
    // startPlayback.
    public final void playVideo(String url, String thumb){
        startPlayback(url, thumb);
    }
    // Outside full screen and PiP the size is reset to unknown, so the surface shows 16:9 until
    // onVideoSizeChanged reports the real size. Music is stopped and the current video paused
    // before switching. Online sources compute the next related entry and start loadLink; local
    // sources treat url as a file path and prepare it at once, and playOnReady starts playback on
    // READY.
    public void startPlayback(String url, String thumb){
        try {
            if(!isFullScreen && !isInPip) {
                videoWidth = 0;
                videoHeight = 0;
                updateVideoLayoutSize();
            }
            // Without a network only a warning is shown, and loading still goes ahead.
            if (!AppUtils.isNetworkAvailable(context)) AppUtils.showWarningDialog(context);
            MusicManager.stop();
            if (linkLoader != null && !linkLoader.isCancelled()) linkLoader.cancel(true);
            pausePlayback();
            videoUrl = url;
            thumbUrl = thumb;
            playOnReady = true;
            if(sourceType.equals(ONLINE_SOURCE)){
                nextInfoItem = nextRelated(relatedVideos, url);
                linkLoader = loadLink(url, thumb);
            }
            else if(sourceType.equals(LOCAL_SOURCE)){
                getPlayer().setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(url))));
                getPlayer().prepare();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // ButterKnife-bound handler for the player's buttons; the hide and PiP cases follow the same
    // permission rules as onBackPressed.
    @OnClick(value = { R.id.tv_error_retry, R.id.play_pause_btn, R.id.txt_cancel_next, R.id.img_repeat_video, R.id.bg_trans_video, R.id.hide_player_btn, R.id.next_btn,R.id.rl_next_video, R.id.full_screen_image, R.id.img_pip})
    public void clickPlayer(View view) {

        switch (view.getId()) {
            case R.id.next_btn:
                if (nextInfoItem != null) playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
                break;
            case R.id.txt_cancel_next:
                txtCancelNext.setVisibility(View.GONE);
                prWaitNext.setVisibility(View.INVISIBLE);
                nextVideoCancelled = true;
                break;
            case R.id.play_pause_btn:
                if (isPlaying) pausePlayback();
                else resumePlayback();
                break;
            case R.id.bg_trans_video:
                if (prLoading.getVisibility() == View.VISIBLE || rlNextVideo.getVisibility() == View.VISIBLE) {

                } else {
                    if (playerControlView.getVisibility() == View.INVISIBLE) {
                        showControlsTemporarily();
                    } else {
                        playerControlView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.full_screen_image:
                if(isFullScreen) exitFullScreen();
                else{
                    enterFullScreen();
                    // setFullScreenLayout runs after enterFullScreen and resizes the surface
                    // again, this time with its portrait-video branch.
                    setFullScreenLayout();
                }
                break;
            case R.id.hide_player_btn:
                if(isFullScreen) exitFullScreen();
                else{
                    // Local videos close. A playing online video goes to PiP when
                    // activityDelegate.isBackgroundDownloadEnabled() is true, opening the settings
                    // dialog if PiP is not permitted; otherwise the screen closes.
                    if(sourceType.equals(LOCAL_SOURCE)){
                        finishActivity();
                        break;
                    }
                    if (isPlaying) {
                        if (activityDelegate.isBackgroundDownloadEnabled()) {
                            if(isPipPermitted()){
                                enterPipMode();
                            }
                            else{
                                showPipSettingsDialog();
                            }

                        } else {
                            finishActivity();
                        }
                    } else finishActivity();
                }

                break;
            case R.id.rl_next_video:
                rlNextVideo.setVisibility(View.GONE);
                if (nextInfoItem != null) playVideo(nextInfoItem.url, nextInfoItem.thumbnailUrl);
                break;
            case R.id.tv_error_retry:
                requestVideoLink(videoUrl, videoId, videoName, videoDuration);
                break;
            case R.id.img_pip:
                // Full screen is left first so the frame is in its portrait state before PiP.
                if(isFullScreen) exitFullScreen();
                if(isPipPermitted()){
                    enterPipMode();
                }
                else{
                    showPipSettingsDialog();
                }
                break;
            case R.id.img_repeat_video:
                seekToStart();
                break;
            default:
                break;
        }
    }

}
