/*
 * Runs a floating video player from a service that draws its own overlay windows: a full window
 * with a draggable player, video info and related videos, a movable mini-player, and a one-pixel
 * window that takes the back key. PlayerBinder forwards client calls; its startPlayback decodes a
 * JSON queue and calls startPlayback here, which builds the windows on first use and starts
 * resolving the page URL to a stream for a paused ExoPlayer. onPlaybackStateChanged starts
 * playback on each load's first READY and, on ENDED, counts down to the next related item. Touch,
 * network, bandwidth and player callbacks share the mode flags, qualityUrls and static StreamUrls;
 * stopPlayback and stopServiceWithRestore release and remove everything.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.R;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.irozon.sneaker.Sneaker;
import com.pridedex.source1.common.core.ApiHelper;
import com.pridedex.source1.common.core.GetLinkCallback;
import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.lib.core.GetLinkAsync;
import com.pridedex.source1.lib.core.LibHelper;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.drasavik.downloadvideoappfree.AppApplication;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.core.search.adapter.SearchAdapter;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.player.listener.HardwareReceiver;
import com.drasavik.downloadvideoappfree.widget.MovingButton;
import com.drasavik.downloadvideoappfree.widget.draggable.DraggableView;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import analytics.AlbumArtLoader;
import analytics.Analytics;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.DisplayUtils;
import analytics.PrefsStore;
import callback.DownloadCallback;
import draggable.DraggableListener;
import listener.OnProgressChangeListener;
import locale.LocaleHelper;
import app.core.AppPreferences;
import quality.QualityUrls;
import quality.StreamUrls;
import recycler.ItemClickSupport;
import listener.OnVideoActionListener;
import app.source.Startup;

/**
 * Besides being the service, the class is the touch listener of the mini-player window (onTouch),
 * the HardwareReceiver listener for home-key events, and an ExoPlayer listener that drives the UI
 * from playback state changes.
 */
@SuppressLint({"NonConstantResourceId", "StaticFieldLeak"})
public class VideoPlayerService extends JobIntentService implements View.OnTouchListener, HardwareReceiver.Listener,
        Player.Listener {

    // Static, so it is shared across service instances. initNetworkMonitor creates and registers
    // one only while it is null; exitFullscreen, hidePlayer and onDestroy unregister it and set it
    // back to null, after which a new receiver is created only when initNetworkMonitor runs again.
    public static HardwareReceiver hardwareReceiver;
    // Root of the full overlay window, inflated and added in initNetworkMonitor; almost every view
    // field below is looked up under it, so those fields stay null until that method has run.
    public View overlayView;
    public LinearLayout infoLayout;
    public LinearLayout controlsLayout;
    public TextView restartButton;
    public DraggableView draggableView;
    public NestedScrollView infoScrollView;
    public PlayerView playerView;
    public ImageView retryButton;
    // Mini-player shown in its own overlay window while the draggable view is minimized; the
    // player instance is moved between it and playerView in onMinimized and onMaximized.
    public MinimumVideoView miniPlayerView;
    public ImageView showControlsButton;
    // Created lazily by scheduleProgressUpdate and set to null by cancelProgressUpdates;
    // progressUpdater reposts itself only while this is non-null, so nulling it ends the tick
    // chain.
    public Handler progressHandler;
    public RelativeLayout thumbnailLayout;
    public Runnable progressUpdater;
    public TextView titleOverlayText;
    public ImageView replayButton;
    // Hides the controls overlay; it is posted on mainHandler five seconds after the controls are
    // shown and removed while the seek bar is being dragged.
    public Runnable hideControlsRunnable;
    public RelativeLayout closeLayout;
    // Whether the current mini-player touch has moved the window; checked on ACTION_UP to turn an
    // unmoved touch into a click.
    public boolean touchMoved;
    public TextView dismissText;
    // True from loadLink until the first STATE_READY; that READY reads it to decide whether to
    // start playback, and onMinimized uses it to size the mini window and, together with
    // isStarted, to tear the service down when minimized before a load finishes.
    public boolean isLoading;
    public CircularProgressBar progressCircle;
    // Cleared by loadLink and read together with isLoading in onMinimized.
    public boolean isStarted;
    // Related videos for the current item: the source of the suggestion list, of suggestion clicks
    // and of the choice of currentItem.
    public ArrayList<Video> relatedVideos;
    public SearchAdapter suggestionAdapter;
    public ExoPlayer player;
    // Id, title and duration of the current item, kept for analytics bundles and for restartLink,
    // which reloads with them.
    public String currentId;
    public String currentName;
    public MovingButton movingButton;
    public String currentDuration;
    public WindowManager windowManager;
    @NonNull
    public DefaultTrackSelector trackSelector;
    @NonNull
    public LoadControl loadControl;
    // Overlay height for any display mode other than 0: screen height minus the action-bar height
    // and getTopOffset(), computed in initNetworkMonitor.
    public int maxHeight;
    public String currentVideoUrl;
    // Video dimensions used to size the player; startPlayback and STATE_ENDED zero them, and while
    // either is 0 the layout code falls back to R.dimen.player_default_height and a 2.2 scale.
    public int videoWidth;
    public ConnectionClassManager networkMonitor;
    public int videoHeight;
    // Last connection class seen by the bandwidth listener; a reported class equal to it is
    // ignored.
    public ConnectionQuality networkQuality;
    // URLs of video-only streams by resolution for the current stream, rebuilt by showStreamInfo
    // and read by the bandwidth listener to pick a stream for the measured connection class.
    public QualityUrls qualityUrls;
    // Main-thread handler used only to post controlsTimeout; onDestroy sets it to null.
    public Handler autoHideHandler;
    public AppPreferences settings;
    // Posted 300 ms after each setDisplayMode on an active service: it moves the overlay to the
    // origin when in mini mode, then calls hidePlayer, which minimizes the draggable view unless
    // mini mode is already on.
    public Runnable controlsTimeout;
    public LocaleHelper localeHelper;
    // Next item chosen from relatedVideos by VideoPlayerPiP.nextRelated for the current URL; null
    // makes STATE_ENDED show the replay screen instead of a countdown, and reloadCurrentStream
    // plays it.
    public StreamInfoItemImpl currentItem;
    public ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectionClassManager.ConnectionClassStateChangeListener bandwidthListener;
    // When true, the end-of-video countdown reaching 100 does not load currentItem. Set by the
    // cancel text, by replayFromStart and by an ended video with nothing next; startPlayback and a
    // new countdown clear it.
    public boolean autoNextCancelled;
    // When true, resumePlayback restarts the current video from 0 through replayFromStart instead
    // of simply resuming.
    public boolean replayPending;
    @Nullable
    public StreamInfoImpl currentStream;
    public RecyclerView suggestionList;
    public AudioManager audioManager;
    public TextView titleText;
    public ImageView reloadButton;
    // Mini window position (startX, startY) and raw touch point (touchDownRawX, touchDownRawY) are
    // captured on ACTION_DOWN; each dragging ACTION_MOVE places the window at the start position
    // plus the raw offset.
    public int startX;
    public RelativeLayout videoContainer;
    public int startY;
    public ImageView playPauseButton;
    public float touchDownRawX;
    public TextView uploaderText;
    public float touchDownRawY;
    public ImageView backButton;
    // AnimatorSet run by animateWindowTo; cleared when it ends and cancelled by onHideRequested.
    public AnimatorSet moveAnimator;
    public RelativeLayout controlsOverlay;
    public GetLinkAsync linkLoader;
    public SeekBar seekBar;
    public ProgressDialog loadingDialog;
    public ProgressBar bufferingBar;
    public ImageView thumbnailView;
    public TextView positionText;
    public TextView durationText;
    public ImageView fullscreenButton;
    public TransView gestureView;
    public ProgressBar loadingBar;
    public RelativeLayout loadingLayout;
    // Binder returned from onBind; it holds the service only through a weak reference.
    public final IBinder binder = new PlayerBinder(this);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isDragging = false;
    public boolean isMiniMode = false;
    public boolean isServiceActive = false;
    public boolean restoreOnStop = false;
    // Last mode passed to setDisplayMode; 0 stretches the overlay to the full screen height, any
    // other value uses maxHeight.
    public int displayMode = 1;
    public boolean isFullscreen = false;
    // Gets every mini-player touch first in onTouch; when it reports the event as handled, the
    // window is not moved.
    public final GestureDetector gestureDetector = new GestureDetector(new GestureListener());
    // Registered by requestAudioFocus3 and abandoned by the two stop methods. Only permanent and
    // transient loss pause, and only while something plays; a duckable loss is ignored, and
    // regaining focus does not resume.
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Pause when another app takes the audio focus
            if (isServiceActive && player != null && isPlaying2()
                    && (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                pausePlayback();
            }
        }
    };
    // Page URL of the current video, used by the download button through reloadUrl and by
    // restartLink; the empty start value makes restartLink do nothing until startPlayback sets it.
    public String currentUrl = "";

    // Maximum movement in pixels, on each axis, for a touch to count as a tap in isTap.
    public int swipeThreshold = 5;

    // Receives an extracted stream and shows it with a full view update; the string argument is
    // not used.
    public BiConsumer<StreamInfoImpl, String> streamConsumer = new BiConsumer<StreamInfoImpl, String>() {
        @Override
        public void accept(StreamInfoImpl info, String s) {
            showStreamInfo(info, false);
        }
    };
    // On a failed extraction, switches from the buffering spinner to the error layout
    // (R.id.ll_error); the switch is posted to the main thread so it works from whatever thread
    // reports the failure.
    public BiConsumer<Exception, String> errorConsumer = new BiConsumer<Exception, String>() {
        @Override
        public void accept(Exception e, String s) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bufferingBar.setVisibility(View.GONE);
                            infoLayout.setVisibility(View.VISIBLE);
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }

                    }
                });
            } catch (Exception ec) {
                e.printStackTrace();
            }
        }
    };

    // Progress listener of the end-of-video countdown circle. Only a step whose integer value is
    // exactly 100 acts, so 99.7 truncates to 99 and is ignored; then, unless the user cancelled,
    // it resets the circle, hides the next-video overlay and starts currentItem without the
    // loading dialog. Returns Unit because the circle's listener is a Kotlin function type.
    private Unit onCircleProgress(Float progress) {
        if (progress.intValue() == 100 && !autoNextCancelled) {
            replayPending = false;
            progressCircle.setProgress(0.0F);
            thumbnailLayout.setVisibility(View.GONE);
            reloadCurrentStream(false);
        }
        return Unit.INSTANCE;
    }

    // Stores the ratio under PLAYER_RATIO; getSavedRatio reads it back with 1.0 as default, and
    // animateWindowTo uses it as the end value of its scale animator.
    public void setPlayerRatio(float ratio) {
        synchronized (this) {
            PrefsStore.getInstance(this).putFloat2("PLAYER_RATIO", ratio);
        }
    }

    // Does nothing while the service is inactive. Showing clears pending animations on both views
    // first so a running animation does not keep its own visibility; hiding uses INVISIBLE, which
    // keeps both views' layout size.
    public void setPlayerVisibility(boolean visible) {
        synchronized (this) {
            if (isServiceActive) {
                if (visible) {
                    miniPlayerView.clearAnimation();
                    playerView.clearAnimation();
                    playerView.setVisibility(View.VISIBLE);
                    miniPlayerView.setVisibility(View.VISIBLE);
                } else {
                    playerView.setVisibility(View.INVISIBLE);
                    miniPlayerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // Each call removes the pending hide before posting a new one, so repeated calls restart the
    // five-second timer instead of letting an older post hide the controls early.
    public final void showControls() {
        try {
            controlsOverlay.setVisibility(View.VISIBLE);

            // Cancel any existing hide event
            mainHandler.removeCallbacks(hideControlsRunnable);

            // Schedule auto-hide after delay
            mainHandler.postDelayed(hideControlsRunnable, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the localized network-error message through showToast; any failure is swallowed.
    public final void showNetworkError(Context context) {
        try {
            showToast(context.getString(R.string.toast_network_error));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Posts to the main thread so callers on other threads, such as the connectivity callback's
    // onLost, can use it. The message appears as a Sneaker bar 50 high over controlsLayout, with
    // the two message colours swapped when getNightMode() is 1.
    public final void showToast(String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (settings.getNightMode() == 1) {
                        Sneaker.with(controlsLayout).setHeight(50).setTitle(message, R.color.message_light).sneak(R.color.message_dark);
                    } else {
                        Sneaker.with(controlsLayout).setHeight(50).setTitle(message, R.color.message_dark).sneak(R.color.message_light);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Full teardown. isServiceActive is cleared first so isPlaying2, isServiceRunning and the
    // other checks read false during teardown; the player is released before its views leave the
    // window manager, each window is removed in its own try so one failure does not keep the
    // others on screen, and audio focus is abandoned before stopSelf. restoreOnStop is left as it
    // is.
    public void stopPlayback() {
        synchronized (this) {
            try {
                isServiceActive = false;
                currentStream = null;
                releasePlayer();
                try {
                    if (windowManager != null && overlayView != null)
                        windowManager.removeViewImmediate(overlayView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (windowManager != null && miniPlayerView != null)
                        windowManager.removeViewImmediate(miniPlayerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (windowManager != null && movingButton != null)
                        windowManager.removeViewImmediate(movingButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isLoading && linkLoader != null) {
                    linkLoader.cancel(true);
                }
                isDragging = false;
                isMiniMode = false;
                PlaybackServiceManager.release();
                getAudioManager().abandonAudioFocus(audioFocusListener);
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // On API 26 and later the start is reported in-window through showToast; on older versions a
    // sticky broadcast carries the video name under an extra named like its action.
    public final void broadcastDownloadStart(String videoName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showToast("Start downloading " + videoName);
        } else {
            Intent intent = new Intent("com.drasavik.downloadvideoappfree.STATE_DOWNLOAD");
            intent.putExtra("com.drasavik.downloadvideoappfree.STATE_DOWNLOAD", videoName);
            sendStickyBroadcast(intent);
        }
    }

    // Same teardown as stopPlayback, except that restoreMiniPlayer is stored in restoreOnStop,
    // which makes onDestroy skip its own stopPlayback call, and isServiceActive is cleared only
    // after the player is released and the windows removed. Called with true by onStartCommand's
    // stop intent and by onMinimized when minimizing before a load finishes.
    public void stopServiceWithRestore(boolean restoreMiniPlayer) {
        synchronized (this) {
            try {
                currentStream = null;
                restoreOnStop = restoreMiniPlayer;
                releasePlayer();
                try {
                    if (windowManager != null)
                        windowManager.removeViewImmediate(overlayView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (windowManager != null)
                        windowManager.removeViewImmediate(miniPlayerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (windowManager != null && movingButton != null)
                        windowManager.removeViewImmediate(movingButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isLoading && linkLoader != null) {
                    linkLoader.cancel(true);
                }
                isServiceActive = false;
                isDragging = false;
                isMiniMode = false;
                PlaybackServiceManager.release();
                getAudioManager().abandonAudioFocus(audioFocusListener);
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Fills the player from an extracted stream. The last entry of getVideoStreams() becomes
    // currentVideoUrl, or the first audio stream for an audio-only item. With no stream at all
    // that line throws, and the catch skips everything after it, including player preparation.
    // With isMiniModeOnly the URLs and the notification are refreshed, but the views and the
    // player are left as they are.
    public final void showStreamInfo(StreamInfoImpl info, boolean isMiniModeOnly) {
        try {
            currentStream = info;
            infoLayout.setVisibility(View.GONE);
            infoScrollView.setVisibility(View.VISIBLE);
            titleText.setText(currentStream.name);
            uploaderText.setText(currentStream.name);

            // On API 26 and later this also promotes the service to the foreground with the
            // stream's name and uploader.
            showForegroundNotification(currentStream.name, currentStream.uploaderName);
            infoScrollView.scrollTo(0, 0);
            currentVideoUrl = currentStream.getVideoStreams().isEmpty() && !currentStream.getAudioStreams().isEmpty()
                    ? currentStream.getAudioStreams().get(0).url
                    : currentStream.getVideoStreams().get(currentStream.getVideoStreams().size() - 1).url;
            // The first audio stream whose format name is m4a becomes StreamUrls.audioUrl, the
            // track playUri merges with a video-only stream; if none is m4a the field keeps the
            // empty value startPlayback gave it, and playUri then does nothing.
            for (int i = 0; i < currentStream.getAudioStreams().size(); i++) {
                AudioStreamImpl streamImpl = currentStream.getAudioStreams().get(i);
                if (streamImpl.mediaFormat.name.equals("m4a")) {
                    StreamUrls.audioUrl = streamImpl.url;
                    break;
                }
            }
            // A new QualityUrls on each call, so no resolution carries over from an earlier video.
            qualityUrls = new QualityUrls();

            // Each resolution keeps the first URL found for it because every setter is guarded by
            // an empty check. 480p and 360p also write StreamUrls.videoUrl, so whichever of the
            // two comes last wins: with 480p listed before 360p, videoUrl ends as the 360p URL.
            // Labels other than the eight listed, such as 720p60, are skipped.
            for (int i = 0; i < currentStream.getVideoOnlyStreams().size(); i++) {
                VideoStreamImpl streamImpl = currentStream.getVideoOnlyStreams().get(i);
                if (streamImpl.resolution.equals("2160p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl2160())) {
                        qualityUrls.setUrl2160(streamImpl.url);
                    }
                } else if (streamImpl.resolution.equals("1440p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl1440())) {
                        qualityUrls.setUrl1440(streamImpl.url);
                    }
                } else if (streamImpl.resolution.equals("1080p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl1080())) {
                        qualityUrls.setUrl1080(streamImpl.url);
                    }
                } else if (streamImpl.resolution.equals("720p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl720())) {
                        qualityUrls.setUrl720(streamImpl.url);
                    }
                } else if (streamImpl.resolution.equals("480p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl480())) {
                        qualityUrls.setUrl480(streamImpl.url);
                        StreamUrls.videoUrl = streamImpl.url;
                    }
                } else if (streamImpl.resolution.equals("360p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl360())) {
                        qualityUrls.setUrl360(streamImpl.url);
                        StreamUrls.videoUrl = streamImpl.url;
                    }
                } else if (streamImpl.resolution.equals("240p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl240())) {
                        qualityUrls.setUrl240(streamImpl.url);
                    }
                } else if (streamImpl.resolution.equals("144p")) {
                    if (TextUtils.isEmpty(qualityUrls.getUrl144())) {
                        qualityUrls.setUrl144(streamImpl.url);
                    }
                }
            }

            // Fallback when neither 480p nor 360p exists: the last video-only stream, or else
            // currentVideoUrl (the last muxed stream, or the first audio stream of an audio-only
            // item). This relies on startPlayback having cleared StreamUrls.videoUrl,
            // because the field is static and outlives each video.
            if (TextUtils.isEmpty(StreamUrls.videoUrl)) {
                if (currentStream.getVideoOnlyStreams().size() == 0) {
                    StreamUrls.videoUrl = currentVideoUrl;
                } else {
                    StreamUrls.videoUrl = currentStream.getVideoOnlyStreams().get(currentStream.getVideoOnlyStreams().size() - 1).url;
                }
            }

            if (isMiniModeOnly) {
                return;
            }
            loadingBar.setVisibility(View.GONE);

            // setupSuggestions rebuilds the related list and also logs USER_PLAY_ONLINE for this
            // item.
            setupSuggestions();
            loadingLayout.setVisibility(View.VISIBLE);
            // An empty URL leaves the player unprepared and the buffering spinner as loadLink set
            // it.
            if (TextUtils.isEmpty(currentVideoUrl)) {
                return;
            }
            // currentVideoUrl is played as one progressive source with no separate audio; only
            // playUri merges a video-only stream with an audio stream.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this);
            ProgressiveMediaSource vmediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(currentVideoUrl));
            player.setMediaSource(vmediaSource);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stops the progress ticks; nulling the handler also stops a tick already running from
    // rescheduling, since progressUpdater reposts only through a non-null progressHandler.
    public final void cancelProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler = null;
        }
    }

    // Returns at once unless the application reports it is in the background. Otherwise it starts
    // three 200 ms ease-in-out animators together, from the mini window's current x and y to the
    // target and from scale 1 to getSavedRatio(), and keeps the set in moveAnimator until it ends.
    public final void animateWindowTo(int targetX, int targetY) {
        try {
            if (!AppApplication.getInstance().isInBackground()) {
                return;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) miniPlayerView.getLayoutParams();
            int startX = params.x;
            int startY = params.y;

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, getSavedRatio());
            scaleAnimator.setDuration(200);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            ValueAnimator xAnimator = ValueAnimator.ofInt(startX, targetX);
            xAnimator.setDuration(200);
            xAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            ValueAnimator yAnimator = ValueAnimator.ofInt(startY, targetY);
            yAnimator.setDuration(200);
            yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            moveAnimator = new AnimatorSet();
            moveAnimator.playTogether(xAnimator, yAnimator, scaleAnimator);
            moveAnimator.start();
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        moveAnimator = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The first tick runs one second later and progressUpdater then repeats every 500 ms. READY
    // cancels before it schedules, and a seek-bar drag cancels on touch and schedules on release,
    // which keeps a single tick chain.
    public final void scheduleProgressUpdate() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return;
        }
        if (progressHandler == null) {
            progressHandler = new Handler(mainLooper);
        }
        progressHandler.postDelayed(progressUpdater, 1000);
    }

    // Handler of the hide button: while something plays it leaves fullscreen or minimizes the
    // draggable view; when nothing plays, including during a load, it stops the whole service.
    public final void togglePlayback() {
        if (isPlaying2()) {
            if (isFullscreen) {
                exitFullscreen();
            } else {
                draggableView.minimize();
            }
        } else {
            stopPlayback();
        }

    }

    // Replaces the player's source with the given video-only stream merged with
    // StreamUrls.audioUrl and prepares it; with no audio URL it returns without touching the
    // player. Setting a new source starts from the beginning, so the bandwidth listener seeks back
    // to its saved position afterwards.
    public final void playUri(Uri uri) {
        if (TextUtils.isEmpty(StreamUrls.audioUrl)) return;
        try {
            DefaultBandwidthMeter bandwidth = new DefaultBandwidthMeter.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(com.drasavik.downloadvideoappfree.R.string.app_name)), bandwidth);
            ProgressiveMediaSource vmediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            ProgressiveMediaSource amediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(StreamUrls.audioUrl)));
            MergingMediaSource mediaSource = new MergingMediaSource(new MediaSource[]{vmediaSource, amediaSource});
            player.setMediaSource(mediaSource);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Applies one factor to both axes of the draggable view's top view; callers pass 1.5 for
    // videos taller than wide and 2.2 otherwise or when the size is unknown.
    public final void setVideoScale(float ratio) {
        draggableView.setXTopViewScaleFactor(ratio);
        draggableView.setYTopViewScaleFactor(ratio);
    }

    // Undoes enterFullscreen: unregisters the hardware receiver, sends the STATE_SCREEN sticky
    // broadcast with the non-fullscreen value, restores the overlay window's full-size parameters,
    // flags and orientation value, then resizes playerView and videoContainer from the video's
    // aspect ratio and hands the new height to the draggable view.
    public void exitFullscreen() {
        try {
            if (hardwareReceiver != null) {
                hardwareReceiver.unregister();
                hardwareReceiver = null;
            }

            Intent intent = new Intent("com.drasavik.downloadvideoappfree.STATE_SCREEN");
            intent.putExtra("com.drasavik.downloadvideoappfree.STATE_SCREEN", "XXXXX");
            sendStickyBroadcast(intent);

            isFullscreen = false;
            fullscreenButton.setSelected(false);
            overlayView.setSystemUiVisibility(256);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.screenOrientation = 1;
            params.flags = 160;
            windowManager.updateViewLayout(overlayView, params);
            RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            // Width comes from AppApplication.getVideoHeight() and the height keeps the video's
            // ratio, cut by 150 when it reaches getVideoWidth(). Example: width 1080 and a
            // 1280x720 video give 1080*720/1280 = 607 with scale 2.2; a 720x1280 video gives 1920,
            // which becomes 1770 when getVideoWidth() is 1920, with scale 1.5.
            controlParams.width = AppApplication.getInstance().getVideoHeight();
            if (videoHeight > 0 && videoWidth > 0) {
                int tempHeight = controlParams.width * videoHeight / videoWidth;
                if (tempHeight >= AppApplication.getInstance().getVideoWidth()) {
                    tempHeight = tempHeight - 150;
                }
                if (videoWidth < videoHeight) {
                    setVideoScale(1.5f);
                } else {
                    setVideoScale(2.2f);
                }
                controlParams.height = tempHeight;
            } else {
                controlParams.height = (int) getResources().getDimension(R.dimen.player_default_height);
                setVideoScale(2.2f);
            }


            // The bottom info area is shown again for the windowed layout.
            overlayView.findViewById(R.id.bottomview).setVisibility(View.VISIBLE);

            playerView.requestLayout();
            draggableView.requestLayout();
            draggableView.postInvalidate();

            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            backParams.setMargins(0, 0, 0, 0);
            backButton.setLayoutParams(backParams);

            RelativeLayout.LayoutParams retryParams = (RelativeLayout.LayoutParams) retryButton.getLayoutParams();
            retryParams.setMarginStart((int) getResources().getDimension(R.dimen.player_retry_margin));
            retryButton.setLayoutParams(retryParams);

            // The fullscreen button's margins are only adjusted above Android 10, matching the
            // same branch in enterFullscreen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                RelativeLayout.LayoutParams fullscreenParams = (RelativeLayout.LayoutParams) fullscreenButton.getLayoutParams();
                fullscreenParams.setMargins(0, 0, 0, 0);
                fullscreenButton.setLayoutParams(fullscreenParams);
            }
            // videoContainer gets the same width, height and scale computation as playerView
            // above, and its height becomes the draggable view's top height.
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            videoParams.width = AppApplication.getInstance().getVideoHeight();
            if (videoHeight > 0 && videoWidth > 0) {
                int tempHeight = videoParams.width * videoHeight / videoWidth;
                if (tempHeight >= AppApplication.getInstance().getVideoWidth()) {
                    tempHeight = tempHeight - 150;
                }
                if (videoWidth < videoHeight) {
                    setVideoScale(1.5f);
                } else {
                    setVideoScale(2.2f);
                }
                videoParams.height = tempHeight;
            } else {
                videoParams.height = (int) getResources().getDimension(R.dimen.player_default_height);
                setVideoScale(2.2f);
            }
            videoContainer.requestLayout();
            draggableView.setTopViewHeight(videoParams.height);
            draggableView.setLandscape(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Fetches the system AudioManager once and caches it.
    public final AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    // Window type for every overlay window this service adds: one value for API 26 and later,
    // where apps must use the application-overlay type, another before.
    public final int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 2038;
        } else {
            return 2002;
        }
    }

    public float getSavedRatio() {
        synchronized (this) {
            return PrefsStore.getInstance(this).getFloat("PLAYER_RATIO", 1.0f);
        }
    }

    // Extra top offset subtracted when computing maxHeight; it is always 0 here.
    public int getTopOffset() {
        return 0;
    }

    // Starts resolving a page URL: shows the buffering spinner, hides the error layout, marks the
    // load in progress and makes sure a player exists, since startPlayback may have released the
    // old one. Search engines other than yt go through ApiHelper and play the first video stream
    // directly; yt goes through LibHelper with a LinkFetchCallback carrying the same data and
    // start time.
    public final GetLinkAsync loadLink(String url, String id, String videoTitle, final String duration) {
        bufferingBar.setVisibility(View.VISIBLE);
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
        }

        isLoading = true;
        isStarted = false;
        initPlayer();

        // Start time of the request; the success event reports the elapsed milliseconds as cost.
        long startGetTime = System.currentTimeMillis();
        String searchName = Startup.getSearchEngine(this);

        try {
            Bundle bundle = new Bundle();
            bundle.putString("from", searchName);
            bundle.putString("id", id);
            bundle.putString("name", videoTitle);
            bundle.putString("duration", duration);
            Analytics.getInstance().logEvent2(this, "GET_LINK", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!searchName.equals("yt")) {
            // Nothing in this path sets currentStream or StreamUrls.audioUrl, so after
            // startPlayback has cleared them a bandwidth change finds playUri returning early, and
            // asking for the same URL again reloads it.
            ApiHelper.getLink(this, url, searchName, new GetLinkCallback() {
                @Override
                public void onSuccess(Video video) {

                    try {
                        DefaultBandwidthMeter bandwidth = new DefaultBandwidthMeter.Builder(VideoPlayerService.this).build();
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(VideoPlayerService.this, Util.getUserAgent(VideoPlayerService.this, getString(com.drasavik.downloadvideoappfree.R.string.app_name)), bandwidth);
                        // The first video stream is used as it is, with no quality choice; an
                        // empty list throws and the catch leaves the spinner showing.
                        ProgressiveMediaSource vmediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(video.videoStreams.get(0).url));
                        player.setMediaSource(vmediaSource);
                        player.prepare();
                        loadingBar.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        titleText.setText(video.name);
                        uploaderText.setText(video.name);
                        setupSuggestions();

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", searchName);
                            bundle.putString("id", video.id);
                            bundle.putString("name", video.name);
                            bundle.putString("duration", String.valueOf(video.duration));
                            bundle.putString("cost", String.valueOf(System.currentTimeMillis() - startGetTime));
                            Analytics.getInstance().logEvent2(VideoPlayerService.this, "GET_LINK_SUCCESS", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // On failure the spinner is replaced by the error layout, and the failure is
                    // logged both as an event and as an exception.
                    bufferingBar.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", searchName);
                        bundle.putString("id", id);
                        bundle.putString("name", videoTitle);
                        bundle.putString("duration", duration);
                        bundle.putString("exception", exception.toString());
                        Analytics.getInstance().logEvent2(VideoPlayerService.this, "GET_LINK_UNSUCCESS", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Analytics.getInstance().logException(exception);
                }

                @Override
                public void onRecordException(@NonNull Exception exception) {
                    Analytics.getInstance().logException(exception);
                }
            });
        } else {
            LibHelper.checkInstance(this, new LinkFetchCallback(this, url, searchName, id, videoTitle, duration, startGetTime));
        }
        return null;
    }

    // Resolves a URL for download rather than playback: shows the overlay progress dialog, then
    // opens a DownloadSelectDialog for the resolved video, whose start callback reports through
    // broadcastDownloadStart. The progress dialog is dismissed after the new dialog is shown, or
    // on error together with a message.
    public final void reloadUrl(String url) {
        loadingDialog.show();
        String searchName = Startup.getSearchEngine(this);
        ApiHelper.getLink(this, url, searchName, new GetLinkCallback() {
            @Override
            public void onSuccess(Video video) {
                try {
                    DownloadSelectDialog dialog = new DownloadSelectDialog(VideoPlayerService.this, video, message -> {
                        showToast(message);
                    });
                    dialog.setCompletionListener(new DownloadCallback() {
                        @Override
                        public void onDownloadStart() {
                            broadcastDownloadStart(video.name);
                        }
                    });
                    dialog.show();
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception exception) {
                loadingDialog.dismiss();
                showToast("Unable to get the download link");
                Analytics.getInstance().logException(exception);
            }

            @Override
            public void onRecordException(@NonNull Exception exception) {
                Analytics.getInstance().logException(exception);
            }
        });
    }


    // Only acts while the service is running. Outside fullscreen it makes both players visible and
    // calls setDisplayMode(0), whose controlsTimeout minimizes the draggable view 300 ms later
    // through hidePlayer; if the view is already minimized it also asks animateWindowTo, after 300
    // ms, to move the mini window to x 10 and half the overlay height, which only happens while
    // the app is in the background. In fullscreen it first leaves fullscreen and calls
    // setDisplayMode(0) 200 ms later.
    public void toggleMiniMode() {
        synchronized (this) {
            try {
                if (!isServiceRunning()) {
                    return;
                }
                if (!isFullscreen) {
                    setPlayerVisibility(true);
                    setDisplayMode(0);
                    if (draggableView.isMinimized()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateWindowTo(10, overlayView.getHeight() / 2);
                            }
                        }, 300);
                    }
                } else {
                    exitFullscreen();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDisplayMode(0);
                            if (draggableView != null) {
                                draggableView.isMinimized();
                            }
                        }
                    }, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Prepares for hiding: leaves fullscreen, stops a running mini-window animation, and in mini
    // mode makes the player background transparent.
    public void onHideRequested() {
        synchronized (this) {
            if (isFullscreen) {
                exitFullscreen();
            }
            if (moveAnimator != null) {
                moveAnimator.cancel();
            }
            if ((draggableView != null) && (playerView != null) && (isMiniMode)) {
                playerView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    // Switches to fullscreen: sends the STATE_SCREEN sticky broadcast with full_screen
    // (exitFullscreen sends a different value under the same extra), gives the overlay window its
    // fullscreen flags, system UI visibility and the other orientation value, stretches playerView
    // and videoContainer to MATCH_PARENT, and marks the draggable view as landscape with
    // AppApplication.getVideoWidth() as its top height.
    public void enterFullscreen() {
        try {
            isFullscreen = true;

            Intent intentFull = new Intent("com.drasavik.downloadvideoappfree.STATE_SCREEN");
            intentFull.putExtra("com.drasavik.downloadvideoappfree.STATE_SCREEN", "full_screen");
            sendStickyBroadcast(intentFull);


            Display display = windowManager.getDefaultDisplay();

            // Get the Point representing the screen dimensions
            Point screenSize = new Point();
            display.getSize(screenSize);
            overlayView.setFitsSystemWindows(false);
            fullscreenButton.setSelected(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = 201328032;

            overlayView.setSystemUiVisibility(5634);
            params.screenOrientation = 0;
            windowManager.updateViewLayout(overlayView, params);

            overlayView.requestLayout();
            // Back and retry buttons get their fullscreen margins; exitFullscreen sets them back.
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            backParams.setMargins(20, 30, 0, 0);
            backButton.setLayoutParams(backParams);

            RelativeLayout.LayoutParams retryParams = (RelativeLayout.LayoutParams) retryButton.getLayoutParams();
            retryParams.setMarginStart((int) getResources().getDimension(R.dimen.player_retry_margin_fullscreen));
            retryButton.setLayoutParams(retryParams);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                RelativeLayout.LayoutParams fullscreenParams = (RelativeLayout.LayoutParams) fullscreenButton.getLayoutParams();
                fullscreenParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.player_fullscreen_margin_end), 0);
                fullscreenButton.setLayoutParams(fullscreenParams);
                fullscreenButton.requestLayout();
            }

            RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            controlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            controlParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerView.requestLayout();

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.requestLayout();

            draggableView.setTopViewHeight(AppApplication.getInstance().getVideoWidth());
            draggableView.setLandscape(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Looks up the player-control views under overlayView and attaches their listeners, so it must
    // run after initNetworkMonitor has inflated the overlay. The next-video overlay starts hidden.
    @SuppressLint("ClickableViewAccessibility")
    public final void initOverlayViews() {
        videoContainer = overlayView.findViewById(R.id.rl_top_player);
        playPauseButton = overlayView.findViewById(R.id.play_pause_btn);
        uploaderText = overlayView.findViewById(R.id.tv_video_name);
        backButton = overlayView.findViewById(R.id.hide_player_btn);
        controlsOverlay = overlayView.findViewById(R.id.player_control_view);
        seekBar = overlayView.findViewById(R.id.seekbar_fullscreen);

        bufferingBar = overlayView.findViewById(R.id.pr_loading);
        thumbnailView = overlayView.findViewById(R.id.img_thumb_video);
        positionText = overlayView.findViewById(R.id.current_time_tv);
        durationText = overlayView.findViewById(R.id.total_time_tv);
        fullscreenButton = overlayView.findViewById(R.id.full_screen_image);
        infoLayout = overlayView.findViewById(R.id.ll_error);
        restartButton = overlayView.findViewById(R.id.btn_retry);
        gestureView = overlayView.findViewById(R.id.bg_trans_video);
        loadingBar = overlayView.findViewById(R.id.pr_loading_info);
        loadingLayout = overlayView.findViewById(R.id.info_video);
        infoScrollView = overlayView.findViewById(R.id.ns_info);
        retryButton = overlayView.findViewById(R.id.next_btn);
        showControlsButton = overlayView.findViewById(R.id.prev_btn);
        thumbnailLayout = overlayView.findViewById(R.id.rl_next_video);
        titleOverlayText = overlayView.findViewById(R.id.txt_title_next_video);
        replayButton = overlayView.findViewById(R.id.img_repeat_video);
        closeLayout = overlayView.findViewById(R.id.rl_wait_next_video);
        dismissText = overlayView.findViewById(R.id.txt_cancel_next);
        progressCircle = overlayView.findViewById(R.id.pr_wait_next);

        thumbnailLayout.setVisibility(View.GONE);

        // An empty click listener still makes the next-video overlay clickable, so it consumes
        // taps instead of passing them to the views beneath.
        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Cancels the countdown: hides it and marks replayPending, so the next play replays the
        // ended video from 0.
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissText.setVisibility(View.GONE);
                progressCircle.setVisibility(View.INVISIBLE);
                autoNextCancelled = true;
                replayPending = true;
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayFromStart();
            }
        });
        // Skips the countdown and starts currentItem at once, with the loading-dialog flag set.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailLayout.setVisibility(View.GONE);
                reloadCurrentStream(true);
            }
        });

        // While the user drags, progress ticks and auto-hide are stopped and the draggable view's
        // seek flag is set; onProgressChanged updates the time text only while that flag is set,
        // so only user drags move it through this listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (draggableView.isSeek()) {
                    positionText.setText(AppUtils.formatTime(seekBar.getProgress()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                cancelProgressUpdates();
                mainHandler.removeCallbacks(hideControlsRunnable);
                draggableView.setSeek(true);
            }

            // On release the ticks resume after a second, auto-hide is rescheduled, the spinner
            // shows until READY hides it, and the player seeks in window 0 to the bar value, which
            // is in milliseconds because progressUpdater sets the bar's max to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                scheduleProgressUpdate();
                // Then reset auto-hide
                mainHandler.postDelayed(hideControlsRunnable, (5) * 1000);
                draggableView.setSeek(false);
                bufferingBar.setVisibility(View.VISIBLE);
                player.seekTo(0, bar.getProgress());
            }
        });

        // Shows the controls with a fresh hide timer, then pauses or resumes according to the
        // player's current state.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                if (player.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLink();
            }
        });
        // This button starts currentItem after a network check.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(VideoPlayerService.this)) {
                    showNetworkError(VideoPlayerService.this);
                    return;
                }
                reloadCurrentStream(true);
            }
        });

        // After a network check this button only shows the controls.
        showControlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(VideoPlayerService.this)) {
                    showNetworkError(VideoPlayerService.this);
                    return;
                }
                showControls();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullscreen) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
            }
        });

        // Touches on the visible controls: down records the start point, moves are forwarded to
        // gestureView only in fullscreen and are consumed otherwise, and an up within
        // swipeThreshold hides the controls unless the spinner shows. The value returned comes
        // from gestureView.onTouch.
        controlsOverlay.setOnTouchListener(new View.OnTouchListener() {
            public float downX;
            public float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        gestureView.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isFullscreen) return true;
                        gestureView.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();

                        // Check if it was a tap (not a swipe)
                        if (isTap(downX, upX, downY, upY)) {
                            if (bufferingBar.getVisibility() == View.VISIBLE) return true;
                            if (controlsOverlay.getVisibility() == View.VISIBLE) {
                                controlsOverlay.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            gestureView.onTouch(v, event);
                        }
                        break;
                }
                return gestureView.onTouch(v, event);
            }
        });

        // Shows the controls with a fresh hide timer when they are invisible; does nothing while
        // buffering.
        gestureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bufferingBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (controlsOverlay.getVisibility() == View.INVISIBLE) {
                    showControls();
                } else {
                    controlsOverlay.setVisibility(View.VISIBLE);
                }
            }
        });

        // gestureView receives the overlay and reports swipe seeks through onProgressChange, which
        // shows the spinner and seeks window 0 to that position.
        gestureView.setPlayerVideoView(overlayView);
        gestureView.setOnChangeProgress(new OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                if (player != null) {
                    bufferingBar.setVisibility(View.VISIBLE);
                    player.seekTo(0, progress);
                }
            }
        });
        // Outside fullscreen this returns false so touches fall through to other handlers. In
        // fullscreen every event is consumed; a tap shows the controls unless the next-video
        // overlay or the spinner is visible, and other events go to gestureView.
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            public float downX;
            public float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isFullscreen) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        gestureView.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        gestureView.onTouch(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();

                        // Check if it was a tap (not a swipe)
                        if (isTap(downX, upX, downY, upY)) {
                            if (thumbnailLayout.getVisibility() == View.VISIBLE
                                    || bufferingBar.getVisibility() == View.VISIBLE) return true;
                            if (controlsOverlay.getVisibility() == View.INVISIBLE) {
                                showControls();
                            } else {
                                controlsOverlay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            gestureView.onTouch(v, event);
                        }
                        break;
                }
                return true;
            }
        });
    }

    // True when the pointer moved at most swipeThreshold pixels on both axes: with threshold 5, a
    // move of 3 by 5 is a tap and 3 by 6 is not.
    public final boolean isTap(float startX, float endX, float startY, float endY) {
        float dx = Math.abs(startX - endX);
        float dy = Math.abs(startY - endY);
        return dx <= swipeThreshold && dy <= swipeThreshold;
    }

    // Connects the draggable view's state changes to the windows. Closing to either side calls
    // hidePlayer. onMaximized moves the player from the mini view back to playerView and resizes
    // the top area; onMinimized changes the overlay window's flags, sizes and places the mini
    // window, and moves the player into it.
    public final void setupDraggable() {
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onClosedToLeft() {
                hidePlayer();
            }

            @Override
            public void onClosedToRight() {
                hidePlayer();
            }

            @SuppressLint("WrongViewCast")
            @Override
            public void onMaximized() {
                // Nothing more happens while the spinner shows outside mini mode, so maximizing
                // during a load keeps the player where it is.
                applyThemeColors();
                if (bufferingBar.getVisibility() == View.VISIBLE && !isMiniMode)
                    return;

                // The mini window is pushed to x getVideoHeight() and y half of getVideoWidth() as
                // the overlay is maximized.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) miniPlayerView.getLayoutParams();
                params.flags = 160;
                params.x = AppApplication.getInstance().getVideoHeight();
                params.y = AppApplication.getInstance().getVideoWidth() / 2;
                windowManager.updateViewLayout(miniPlayerView, params);

                WindowManager.LayoutParams paramsButton = (WindowManager.LayoutParams) movingButton.getLayoutParams();
                paramsButton.flags = 160;

                windowManager.updateViewLayout(movingButton, paramsButton);

                // Posted to run after this callback returns; skipped in fullscreen, where
                // enterFullscreen owns the layout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isFullscreen) return;
                            if (videoWidth > 0 && videoHeight > 0) {
                                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                                videoParams.width = AppApplication.getInstance().getVideoHeight();
                                // Height keeps the video's aspect ratio, loses 150 when it reaches
                                // getVideoWidth(), and is capped at 70 percent of getVideoWidth().
                                // Example: width 1080 and a 720x1280 video give 1920; with
                                // getVideoWidth() 1920 that becomes 1770, then the cap of 1344
                                // applies.
                                int tmpheight = videoParams.width * videoHeight / videoWidth;
                                if (tmpheight >= AppApplication.getInstance().getVideoWidth()) {
                                    tmpheight = tmpheight - 150;
                                }
                                if (tmpheight > ((AppApplication.getInstance().getVideoWidth()) * 7) / 10) {
                                    tmpheight = (AppApplication.getInstance().getVideoWidth() * 7) / 10;
                                }
                                if (videoWidth < videoHeight) {
                                    setVideoScale(1.5f);
                                } else {
                                    setVideoScale(2.2f);
                                }
                                videoParams.height = tmpheight;
                                videoContainer.setLayoutParams(videoParams);
                                videoContainer.requestLayout();
                                draggableView.setTopViewHeight(videoParams.height);
                            } else {

                                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                                videoParams.width = AppApplication.getInstance().getVideoHeight();
                                videoParams.height = (int) getResources().getDimension(R.dimen.player_default_height);
                                setVideoScale(2.2f);
                                videoContainer.setLayoutParams(videoParams);
                                videoContainer.requestLayout();
                                draggableView.setTopViewHeight(videoParams.height);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The mini view is detached before playerView takes the player, then mini mode and
                // the restore flag are cleared.
                miniPlayerView.setPlayer(null, isLoading);
                playerView.setPlayer(player);
                draggableView.setVisibility(View.VISIBLE);
                miniPlayerView.setVisibility(View.INVISIBLE);
                isMiniMode = false;
                restoreOnStop = false;
            }

            @Override
            public void onMinimized() {
                // Posted to the main thread; any failure, including a container of zero width, is
                // caught and leaves the previous layout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
                            params.flags = 176;
                            windowManager.updateViewLayout(overlayView, params);
                            WindowManager.LayoutParams paramsButton = (WindowManager.LayoutParams) movingButton.getLayoutParams();
                            paramsButton.flags = 168;

                            windowManager.updateViewLayout(movingButton, paramsButton);

                            WindowManager.LayoutParams paramsMini = (WindowManager.LayoutParams) miniPlayerView.getLayoutParams();
                            paramsMini.flags = 168;

                            // Mini width is half of AppApplication.getVideoHeight() while loading
                            // or for a wide container, and a third for a tall one; the height
                            // keeps the container's ratio. Example: getVideoHeight() 1080 and a
                            // 1080x607 container give 540 by 303.
                            if (isLoading) {
                                paramsMini.width = AppApplication.getInstance().getVideoHeight() / 2;
                                paramsMini.height = paramsMini.width * videoContainer.getHeight() / videoContainer.getWidth();
                            } else {
                                if (videoContainer.getWidth() > videoContainer.getHeight()) {
                                    paramsMini.width = AppApplication.getInstance().getVideoHeight() / 2;
                                } else {
                                    paramsMini.width = AppApplication.getInstance().getVideoHeight() / 3;
                                }
                                paramsMini.height = paramsMini.width * videoContainer.getHeight() / videoContainer.getWidth();
                            }

                            // A wider mini window starts at x getVideoHeight()/2 and a taller one
                            // at getVideoHeight(), the same limits onTouch clamps drags to; y sits
                            // three mini-player offsets above getVideoWidth().
                            if (paramsMini.width > paramsMini.height) {
                                paramsMini.x = (AppApplication.getInstance().getVideoHeight() / 2);
                            } else {
                                paramsMini.x = (AppApplication.getInstance().getVideoHeight());
                            }

                            new StringBuilder().append("").append(paramsMini.x);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                paramsMini.y = AppApplication.getInstance().getVideoWidth() - (((int) getResources().getDimension(R.dimen.mini_player_offset)) * 3);
                            } else {
                                paramsMini.y = AppApplication.getInstance().getVideoWidth() - (((int) getResources().getDimension(R.dimen.mini_player_offset_legacy)) * 3);

                            }
                            windowManager.updateViewLayout(miniPlayerView, paramsMini);
                            miniPlayerView.setVisibility(View.VISIBLE);
                            draggableView.setVisibility(View.GONE);
                            // The player moves from playerView to the mini view, which also shows
                            // the stream thumbnail when one is known.
                            playerView.setPlayer(null);
                            miniPlayerView.setPlayer(player, isLoading);
                            if (currentStream != null)
                                miniPlayerView.loadCover(currentStream.thumbnailUrl);
                            isMiniMode = true;
                            restoreOnStop = false;
                            // Minimizing during a load that has not started tears the service down
                            // with restoreOnStop set.
                            if (isLoading && !isStarted)
                                stopServiceWithRestore(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // Logs USER_PLAY_ONLINE for the current item, then builds a new adapter over a copy of
    // relatedVideos. Its download action resolves the item through reloadUrl; a tap on a row plays
    // that related video through startPlayback with the same list, after a network check.
    public final void setupSuggestions() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("from", Startup.getSearchEngine(this));
            bundle.putString("id", currentId);
            bundle.putString("name", currentName);
            bundle.putString("duration", String.valueOf(currentDuration));
            Analytics.getInstance().logEvent2(this, "USER_PLAY_ONLINE", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }


        suggestionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestionAdapter = new SearchAdapter(this, new ArrayList<>(relatedVideos), new OnVideoActionListener() {
            @Override
            public void onDownload(Video video) {
                if (!AppUtils.isNetworkAvailable(VideoPlayerService.this)) {
                    showNetworkError(VideoPlayerService.this);
                    return;
                }
                reloadUrl(video.url);
            }

            @Override
            public void onVideoClick(Video video, List<Video> videos) {
            }
        });
        suggestionList.setAdapter(suggestionAdapter);

        // Add click handling
        ItemClickSupport.addTo(suggestionList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    if (!AppUtils.isNetworkAvailable(VideoPlayerService.this)) {
                        showNetworkError(VideoPlayerService.this);
                        return;
                    }
                    Video clicked = relatedVideos.get(position);
                    startPlayback(clicked.url, clicked.id, clicked.name, clicked.duration, clicked.thumbnail, true, relatedVideos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Sets fixed dark colours on the title, top player, bottom view and overlay, refreshes the
    // title texts from currentStream and redraws the suggestions. Before setupSuggestions has
    // created the adapter the last call throws and is caught, after the colours are already set.
    // READY later turns the top player white when night mode is 1.
    public final void applyThemeColors() {
        try {
            titleText.setTextColor(Color.WHITE);
            draggableView.findViewById(R.id.rl_top_player).setBackgroundColor(Color.BLACK);
            draggableView.findViewById(R.id.bottomview).setBackgroundColor(Color.BLACK);
            overlayView.setBackgroundColor(Color.BLACK);
            if (currentStream != null) {
                titleText.setText(currentStream.name);
                uploaderText.setText(currentStream.name);
            }
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates the progress dialog used by reloadUrl with an overlay window type, so it can be
    // shown from the service without an activity window.
    public final void initLoadingDialog() {
        try {
            loadingDialog = new ProgressDialog(getBaseContext(), R.style.ProgressDialogTheme);
            loadingDialog.setMessage("Loading. Please wait...");
            loadingDialog.setCancelable(true);
            loadingDialog.setIndeterminate(true);
            if (loadingDialog.getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    loadingDialog.getWindow().setType(2038);
                } else {
                    loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the whole floating UI. It first replaces any earlier bandwidth listener and restarts
    // sampling, registers a listener that switches stream quality, then removes old windows that
    // are still attached, inflates the overlay, computes maxHeight, adds the overlay, mini-player
    // and one-pixel back-key windows, wires the views through setupDraggable and initOverlayViews,
    // and registers the hardware receiver if none exists. startPlayback calls it when the service
    // is not active.
    public final void initNetworkMonitor() {
        try {
            networkMonitor = ConnectionClassManager.getInstance();
            if (bandwidthListener != null) {
                networkMonitor.remove(bandwidthListener);
                DeviceBandwidthSampler.getInstance().stopSampling();
            }
            DeviceBandwidthSampler.getInstance().startSampling();
            networkQuality = networkMonitor.getCurrentBandwidthQuality();
            bandwidthListener = new ConnectionClassManager.ConnectionClassStateChangeListener() {
                @Override
                public void onBandwidthStateChange(ConnectionQuality quality) {
                    // Continues only when the measured class differs from the last one seen and
                    // isServiceRunning() is true. networkQuality is updated at once, before the
                    // delayed switch runs 300 ms later.
                    if (networkQuality == quality || !isServiceRunning()) return;
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Runs only while playing. The position is saved before playUri
                                // replaces the source and restored after it; UNKNOWN and any other
                                // class make no switch. The EXCELLENT chain tries 2160p, 1080p,
                                // 720p, 480p and 360p, without 1440p. If playUri returns early,
                                // the seek just lands in the current source at the same position.
                                if (player != null && player.isPlaying()) {
                                    long currentPosition = player.getCurrentPosition();
                                    // POOR prefers 240p then 144p, MODERATE only 240p, GOOD 480p
                                    // then 360p; each falls back to StreamUrls.videoUrl.
                                    if (quality == ConnectionQuality.POOR) {
                                        if (!TextUtils.isEmpty(qualityUrls.getUrl240())) {
                                            playUri(Uri.parse(qualityUrls.getUrl240()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl144())) {
                                            playUri(Uri.parse(qualityUrls.getUrl144()));
                                        } else {
                                            playUri(Uri.parse(StreamUrls.videoUrl));
                                        }

                                        player.seekTo(0, currentPosition);
                                    } else if (quality == ConnectionQuality.MODERATE) {
                                        if (!TextUtils.isEmpty(qualityUrls.getUrl240())) {
                                            playUri(Uri.parse(qualityUrls.getUrl240()));
                                        } else {
                                            playUri(Uri.parse(StreamUrls.videoUrl));
                                        }
                                        player.seekTo(0, currentPosition);
                                    } else if (quality == ConnectionQuality.GOOD) {
                                        if (!TextUtils.isEmpty(qualityUrls.getUrl480())) {
                                            playUri(Uri.parse(qualityUrls.getUrl480()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl360())) {
                                            playUri(Uri.parse(qualityUrls.getUrl360()));
                                        } else {
                                            playUri(Uri.parse(StreamUrls.videoUrl));
                                        }
                                        player.seekTo(0, currentPosition);
                                    } else if (quality == ConnectionQuality.EXCELLENT) {
                                        if (!TextUtils.isEmpty(qualityUrls.getUrl2160())) {
                                            playUri(Uri.parse(qualityUrls.getUrl2160()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl1080())) {
                                            playUri(Uri.parse(qualityUrls.getUrl1080()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl720())) {
                                            playUri(Uri.parse(qualityUrls.getUrl720()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl480())) {
                                            playUri(Uri.parse(qualityUrls.getUrl480()));
                                        } else if (!TextUtils.isEmpty(qualityUrls.getUrl360())) {
                                            playUri(Uri.parse(qualityUrls.getUrl360()));
                                        } else {
                                            playUri(Uri.parse(StreamUrls.videoUrl));
                                        }
                                        player.seekTo(0, currentPosition);
                                    }
                                }
                            }
                        }, 300);

                        networkQuality = quality;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            networkMonitor.register(bandwidthListener);
            // Old windows are removed only while attached, checked through their window token, so
            // running this again does not leave a second overlay or mini-player on screen.
            if (overlayView != null && overlayView.getWindowToken() != null)
                windowManager.removeView(overlayView);
            if (miniPlayerView != null && miniPlayerView.getWindowToken() != null)
                windowManager.removeView(miniPlayerView);
            // Inflated without a parent; the window manager becomes its parent in addView below.
            overlayView = LayoutInflater.from(this).inflate(R.layout.layout_floating_player, null, false);
            suggestionList = overlayView.findViewById(R.id.rc_relative_video);
            titleText = overlayView.findViewById(R.id.txt_video_name);
            reloadButton = overlayView.findViewById(R.id.img_download);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadUrl(currentUrl);
                }
            });
            Display display = windowManager.getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenHeight = screenSize.y;
            // Action-bar height defaults to 56 dp and is replaced by the theme's actionBarSize
            // when that resolves. Example: a 2340 px screen with a 147 px bar gives maxHeight
            // 2193.
            int actionBarHeight = (int) DisplayUtils.dpToPx(this, 56);
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            maxHeight = screenHeight - actionBarHeight - getTopOffset();
            // The overlay fills the screen and is anchored at the top; the flag value 32 and
            // format -3 are shared by all three windows added here.
            WindowManager.LayoutParams mainParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getWindowType(),
                    32,
                    -3);
            mainParams.alpha = 1.0f;
            mainParams.gravity = 48;
            mainParams.y = 0;
            windowManager.addView(overlayView, mainParams);
            controlsLayout = overlayView.findViewById(R.id.ll_notify);
            // The draggable view and playerView must exist before setupDraggable and
            // initOverlayViews, which both dereference overlay views.
            draggableView = overlayView.findViewById(R.id.dv_video);
            setVideoScale(2.2f);
            playerView = draggableView.findViewById(R.id.pv_video);
            draggableView.setSeek(false);
            playerView.hideController();
            setupDraggable();
            initOverlayViews();
            miniPlayerView = new MinimumVideoView(this);
            miniPlayerView.setUseController(false);
            // Initial mini size is twice the action-bar height tall and 16:9 wide, the same size
            // updateOverlayLayout restores: a 168 px bar gives 336 by 597 after integer division.
            WindowManager.LayoutParams miniParams = new WindowManager.LayoutParams(
                    actionBarHeight * 2 * 16 / 9,
                    actionBarHeight * 2,
                    getWindowType(),
                    32,
                    -3);
            miniParams.gravity = 51;
            windowManager.addView(miniPlayerView, miniParams);
            miniPlayerView.setVisibility(View.INVISIBLE);
            // Tapping the mini player maximizes the overlay and, if AppApplication counts no
            // started activities, brings MainActivity to the front in a new task.
            miniPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        updateOverlayLayout();
                        if (AppApplication.startedActivityCount == 0) {
                            Intent intent = new Intent(VideoPlayerService.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Drags of the mini window are handled by this service's onTouch, which turns an
            // unmoved touch into this click.
            miniPlayerView.setOnTouchListener(this);
            miniPlayerView.setBackgroundColor(Color.TRANSPARENT);
            movingButton = new MovingButton(this);
            movingButton.requestFocusFromTouch();
            // Back-key order: stop when nothing plays, else leave fullscreen, else minimize unless
            // mini mode is on; returning false leaves the key unhandled in mini mode.
            movingButton.setOnKeyBackPressListener(new MovingButton.OnKeyBackPressListener() {
                @Override
                public boolean onKeyBackPress() {
                    if (!isPlaying2()) {
                        stopPlayback();
                        return true;
                    }
                    if (isFullscreen) {
                        exitFullscreen();
                        return true;
                    }
                    if (!isMiniActive()) {
                        hidePlayer();
                        return true;
                    }
                    return false;
                }
            });
            // One-pixel window at top-start that hosts movingButton, whose listener above takes
            // the back key.
            WindowManager.LayoutParams buttonParams = new WindowManager.LayoutParams(1, 1,
                    getWindowType(),
                    32, -3
            );
            buttonParams.gravity = 8388659;
            windowManager.addView(movingButton, buttonParams);
            // Registered only when no receiver exists, since the field is static and survives
            // across calls.
            if (hardwareReceiver == null) {
                hardwareReceiver = new HardwareReceiver(getBaseContext());
                hardwareReceiver.setListener(this);
                hardwareReceiver.register();
            }
            applyThemeColors();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Builds the player only when none exists; releasePlayer sets the field to null, so each load
    // after a release gets a fresh player. The load control buffers 32768 to 65536 ms and needs
    // 1024 ms to start or resume; the player is attached to whichever view is active and starts
    // with playWhenReady false, so the first READY decides playback through resumePlayback.
    public final void initPlayer() {
        try {
            if (player == null) {
                // Adaptive selection arguments are, in order, 1000 ms before switching up, 25000
                // ms before switching down, 25000 ms kept after a discard, and a 0.7 share of the
                // measured bandwidth.
                trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory(1000, 25000, 25000, 0.7f));
                loadControl = new DefaultLoadControl.Builder()
                        .setAllocator(new DefaultAllocator(true, 16))
                        .setBufferDurationsMs(32768, 65536, 1024, 1024)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();

                player = new ExoPlayer.Builder(this)
                        .setTrackSelector(trackSelector)
                        .setLoadControl(loadControl)
                        .build();
                if (isMiniMode) {
                    miniPlayerView.setPlayer(player, isLoading);
                } else {
                    playerView.setPlayer(player);
                }

                player.setPlayWhenReady(false);
                player.setWakeMode(2);
                player.setHandleAudioBecomingNoisy(true);
                // Two listeners: the service itself for state changes, and one that logs playback
                // errors with the current item's details.
                player.addListener(this);
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlayerError(PlaybackException error) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", Startup.getSearchEngine(VideoPlayerService.this));
                            bundle.putString("id", currentId);
                            bundle.putString("name", currentName);
                            bundle.putString("duration", currentDuration);
                            bundle.putString("exception", error.getMessage());
                            Analytics.getInstance().logEvent2(VideoPlayerService.this, "PLAY_ONLINE_ERROR", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Analytics.getInstance().logException(error);
                    }
                });
                // gestureView is null before the overlay exists, so the link is made here only
                // when the views are already built.
                if (gestureView != null) {
                    gestureView.setPlayerVideo(player);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The status checks below all synchronize on the service and report false while
    // isServiceActive is false; the binder's query methods go through them.
    public boolean isServiceRunning() {
        synchronized (this) {
            return isServiceActive;
        }
    }

    public boolean isDraggedOut() {
        synchronized (this) {
            return isServiceActive && draggableView != null && draggableView.isMaximized();
        }
    }

    public boolean isMiniActive() {
        synchronized (this) {
            return isServiceActive && isMiniMode;
        }
    }

    public boolean isPlaying2() {
        synchronized (this) {
            return isServiceActive && player != null && player.isPlaying();
        }
    }

    public boolean isOverlayVisible() {
        synchronized (this) {
            return isServiceActive && playerView != null && playerView.getVisibility() == View.VISIBLE;
        }
    }

    // Restores the mini window to its initial 16:9 size, moves the overlay to the origin with its
    // windowed flags and maximizes the draggable view.
    public final void updateOverlayLayout() {
        try {
            int actionBarHeight = (int) DisplayUtils.dpToPx(this, 56);
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            WindowManager.LayoutParams miniParams = (WindowManager.LayoutParams) miniPlayerView.getLayoutParams();
            miniParams.height = actionBarHeight * 2;
            miniParams.width = miniParams.height * 16 / 9;
            windowManager.updateViewLayout(miniPlayerView, miniParams);
            WindowManager.LayoutParams mainParams = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            mainParams.flags = 160;
            mainParams.x = 0;
            mainParams.y = 0;
            windowManager.updateViewLayout(overlayView, mainParams);
            draggableView.maximize();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Minimizes the draggable view unless mini mode is already on and drops the hardware receiver;
    // does nothing when the service is not running.
    public void hidePlayer() {
        synchronized (this) {
            if (isServiceRunning()) {
                if (!isMiniActive()) {
                    draggableView.minimize();
                }
                if (hardwareReceiver != null) {
                    hardwareReceiver.unregister();
                    hardwareReceiver = null;
                }
            }
        }
    }

    // Main entry point for a new item. A URL equal to the current stream's only brings the player
    // up. Otherwise music playback is paused, the windows are built on first use or the old player
    // and layout are reset, and the static stream URLs are cleared before the link load.
    // isServiceActive becomes true only at the end, after loadLink has started.
    public void startPlayback(String url, final String id, String name, final int duration, final String thumbnail, boolean showLoadingDialog, ArrayList<Video> relatedVideos) {
        synchronized (this) {

            currentId = id;
            currentName = name;
            currentDuration = String.valueOf(duration);

            // currentStream is set only by showStreamInfo and cleared on ENDED, so a finished
            // video, or one resolved through ApiHelper, is fetched again when asked for.
            if ((currentStream != null) && currentStream.url.equals(url)) {
                updateOverlayLayout();
                return;
            } else if (currentStream != null) {
                currentStream = null;
            }
            if (MusicManager.isPlaying()) {
                MusicManager.pause();

            }
            replayPending = false;
            // First start: initNetworkMonitor creates the windows and views, then the thumbnail is
            // shown on the next main-loop pass.
            if (!isServiceActive) {
                initNetworkMonitor();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (thumbnailView != null) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            AlbumArtLoader.loadImage(getBaseContext(), thumbnail, thumbnailView);
                        }
                    }
                });
            } else {
                // Already active: the old video size is forgotten, the loading state goes to
                // whichever view is showing, and outside fullscreen the container returns to the
                // default height.
                videoHeight = 0;
                videoWidth = 0;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isMiniMode) {
                                miniPlayerView.showLoading(thumbnail);
                            } else {
                                thumbnailView.setVisibility(View.VISIBLE);
                                AlbumArtLoader.loadImage(getBaseContext(), thumbnail, thumbnailView);
                            }
                            if (isFullscreen) return;
                            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

                            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            videoParams.height = (int) getResources().getDimension(R.dimen.player_default_height);
                            videoContainer.setLayoutParams(videoParams);
                            videoContainer.requestLayout();
                            draggableView.setTopViewHeight(videoParams.height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // With showLoadingDialog the overlay is maximized; the old player is released so
                // that loadLink's initPlayer builds a new one.
                if (showLoadingDialog) {
                    updateOverlayLayout();
                }
                if (player != null) {
                    releasePlayer();
                }
                bufferingBar.setVisibility(View.VISIBLE);
                controlsOverlay.setVisibility(View.INVISIBLE);
                playerView.setVisibility(View.INVISIBLE);
            }

            // Cleared before each load because showStreamInfo falls back for videoUrl only when it
            // is empty, and playUri must not merge the previous item's audio.
            StreamUrls.audioUrl = "";
            StreamUrls.videoUrl = "";
            currentUrl = url;
            this.relatedVideos = relatedVideos;
            // Next item for auto-play, chosen from the list for this URL; null disables the
            // countdown.
            currentItem = VideoPlayerPiP.nextRelated(relatedVideos, url);
            linkLoader = loadLink(url, id, name, String.valueOf(duration));
            autoNextCancelled = false;
            restoreOnStop = false;
            isServiceActive = true;
        }
    }

    // A selected playPauseButton marks the paused state; resumePlayback clears it, and READY clears
    // it while playWhenReady is set.
    public void pausePlayback() {
        synchronized (this) {
            try {
                // Ignored while the service is not running; showing the controls gives the paused
                // state a fresh hide timer.
                if (isServiceRunning()) {
                    playPauseButton.setSelected(true);
                    showControls();
                    player.pause();
                    if (isMiniMode && miniPlayerView != null) {
                        miniPlayerView.showPlayButton();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Plays only when audio focus is granted and the service is running; a pending replay restarts
    // from 0 instead. MusicManager is paused outside the lock, even when focus is denied.
    public void resumePlayback() {
        synchronized (this) {
            try {
                if (requestAudioFocus3() && isServiceRunning()) {
                    if (replayPending) {
                        replayFromStart();
                    } else {
                        playPauseButton.setSelected(false);
                        player.play();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        MusicManager.pause();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Sets up state that outlives single videos: window manager, preferences, locale helper, the
    // progress tick, the control and timeout runnables, and a connectivity callback registered
    // once while connectivityManager is null.
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            windowManager = ContextCompat.getSystemService(this, WindowManager.class);
            settings = new AppPreferences(getBaseContext());

            localeHelper = new LocaleHelper(
                    getBaseContext(),
                    new Locale(settings.getLanguage2()));
            // Each tick, while active, sets the seek bar's maximum to the duration and its
            // progress to the position, then reposts after 500 ms. Both long millisecond values
            // are cast to int, which holds up to about 24.8 days.
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    if (isServiceActive && playerView != null) {
                        if (seekBar != null) {
                            seekBar.setMax((int) player.getDuration());
                            seekBar.setProgress((int) player.getCurrentPosition());
                        }
                        if (progressHandler != null) {
                            progressHandler.postDelayed(this, 500);
                        }
                        positionText.setText(AppUtils.formatTime(player.getCurrentPosition()));

                    }
                }
            };

            initLoadingDialog();
            this.hideControlsRunnable = new Runnable() {
                @Override
                public void run() {
                    controlsOverlay.setVisibility(View.INVISIBLE);
                }
            };
            autoHideHandler = new Handler(Looper.getMainLooper());
            // Posted by setDisplayMode 300 ms after each change on an active service.
            this.controlsTimeout = new Runnable() {
                @Override
                public void run() {
                    if (isMiniMode) {
                        resetWindowPosition();
                    }
                    hidePlayer();
                }
            };
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .build();
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // When a network becomes available, a load stuck with the spinner showing
                        // is prepared again and resumed, on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bufferingBar != null && bufferingBar.getVisibility() == View.VISIBLE && player != null) {
                                    player.prepare();
                                    resumePlayback();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        // onLost is reported per network, so the error only shows when no network
                        // is left at all and the service is active.
                        if (!AppUtils.isNetworkAvailable(VideoPlayerService.this) && isServiceActive) {
                            showNetworkError(VideoPlayerService.this);
                        }
                    }
                };
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Stops the foreground state, unregisters the receivers, the connectivity callback and the
    // bandwidth listener, and clears AppFlags.isRefreshing. On API 26 and later, unless the
    // service stopped with restoreOnStop set, stopPlayback runs as well.
    @Override
    public void onDestroy() {
        stopForeground(true);
        isServiceActive = false;
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        autoHideHandler = null;
        progressHandler = null;
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkCallback = null;
        }
        if (networkMonitor != null && bandwidthListener != null) {
            networkMonitor.remove(bandwidthListener);
            DeviceBandwidthSampler.getInstance().stopSampling();
            bandwidthListener = null;
        }
        AppFlags.isRefreshing = false;
        super.onDestroy();
        if (!restoreOnStop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopPlayback();
        }
    }


    // Drives the UI from the player state. IDLE and BUFFERING show the spinner. READY is ignored
    // when inactive; otherwise it hides the spinner and thumbnail, restarts progress ticks, shows
    // the duration and controls and schedules auto-hide. ENDED either shows the replay screen or
    // starts the countdown to currentItem.
    @Override
    public void onPlaybackStateChanged(@Player.State int playbackState) {
        try {

            if (playbackState == ExoPlayer.STATE_IDLE) {

                bufferingBar.setVisibility(View.VISIBLE);
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                bufferingBar.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_READY) {

                if (!isServiceActive) return;

                boolean firstReady = isLoading;
                isLoading = false;
                if (isMiniMode && miniPlayerView != null) {
                    miniPlayerView.attachPlayer(player);
                }
                bufferingBar.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                // initPlayer sets setPlayWhenReady(false), so playback actually begins at the
                // first READY of a load, and only if audio focus is granted.
                if (firstReady) resumePlayback();
                draggableView.findViewById(R.id.rl_top_player).
                        setBackgroundColor(settings.getNightMode() == 1 ? Color.WHITE : Color.BLACK);
                cancelProgressUpdates();
                scheduleProgressUpdate();
                durationText.setText(AppUtils.formatTime(player.getDuration()));
                // The play/pause button shows the paused state whenever playWhenReady is false,
                // for example when audio focus was denied.
                playPauseButton.setSelected(!player.getPlayWhenReady());
                controlsOverlay.setVisibility(View.VISIBLE);
                mainHandler.postDelayed(hideControlsRunnable, (5) * 1000);


            } else if (playbackState == Player.STATE_ENDED) {
                // currentStream is cleared so startPlayback loads the same URL again instead of
                // only bringing the player up.
                StreamInfoImpl endedStream = currentStream;
                currentStream = null;
                // Nothing next, or inactive: the end overlay shows without the countdown and
                // replayPending is set so play replays from 0; in mini mode the mini view shows a
                // play button over the ended stream's cover.
                if (currentItem == null || !isServiceActive) {
                    replayPending = true;
                    autoNextCancelled = true;
                    if (isMiniMode) {
                        miniPlayerView.showPlayWithCover(endedStream != null ? endedStream.thumbnailUrl : null);
                    }
                    thumbnailLayout.setVisibility(View.VISIBLE);
                    dismissText.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.INVISIBLE);
                    return;
                }
                if (controlsOverlay.getVisibility() == View.VISIBLE) {
                    controlsOverlay.setVisibility(View.INVISIBLE);
                }
                autoNextCancelled = false;
                thumbnailLayout.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.VISIBLE);
                dismissText.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.INVISIBLE);
                titleOverlayText.setText(currentItem.name);
                progressCircle.setProgress(0);
                // The countdown fills in 5000 ms, or 100 ms in mini mode; onCircleProgress starts
                // currentItem when it reaches 100 unless cancelled.
                progressCircle.setProgressWithAnimation(100, Long.parseLong(isMiniMode ? "100" : "5000"));
                progressCircle.setOnProgressChangeListener(progress -> onCircleProgress(progress));
                videoHeight = 0;
                videoWidth = 0;
                // The next item's thumbnail is shown and, outside fullscreen, the container
                // returns to the default height with scale 2.2.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailView.setVisibility(View.VISIBLE);
                        AlbumArtLoader.loadImage(getBaseContext(), currentItem.thumbnailUrl, thumbnailView);
                        if (isFullscreen) return;
                        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

                        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoParams.height = (int) getResources().getDimension(R.dimen.player_default_height);
                        videoContainer.setLayoutParams(videoParams);
                        videoContainer.requestLayout();
                        draggableView.setTopViewHeight(videoParams.height);
                        setVideoScale(2.2f);
                    }
                });
            }

        } catch (Exception e) {
            new StringBuilder().append(e.getMessage()).append("");
            e.printStackTrace();
        }


    }

    // Only on API 26 and later: starts the service as a foreground service and posts ongoing
    // media-style notification 1 on the playing_notification channel.
    public void showForegroundNotification(String title, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getBaseContext(), VideoPlayerService.class));
            startForeground(1,
                    new NotificationCompat.Builder(this, "playing_notification").setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setContentText(text)
                            .setOngoing(true).setShowWhen(false).setStyle(new MediaStyle()).setVisibility(1).build());
        }
    }

    // Uses the stream-based request with AUDIOFOCUS_GAIN; true only when granted, after which
    // audioFocusListener receives loss events.
    public final boolean requestAudioFocus3() {
        return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    // Moves the overlay window to 0,0; resetWindowPosition does this only while active.
    public final void moveWindowToOrigin() {
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            params.x = 0;
            params.y = 0;
            windowManager.updateViewLayout(overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void resetWindowPosition() {
        if (!isServiceActive) return;
        moveWindowToOrigin();
    }

    // Only an intent whose STATE_STOP_SERVICE_NULL extra equals that same string stops the
    // service, with restoreOnStop set; any other start, including the null intent of a sticky
    // restart, does nothing. START_STICKY asks the system to recreate the service after it is
    // killed.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getStringExtra("com.drasavik.downloadvideoappfree.STATE_STOP_SERVICE_NULL") != null) {
                if (intent.getStringExtra("com.drasavik.downloadvideoappfree.STATE_STOP_SERVICE_NULL").equals("com.drasavik.downloadvideoappfree.STATE_STOP_SERVICE_NULL")) {
                    stopServiceWithRestore(true);
                }
            }
        }
        return START_STICKY;
    }

    // Removing the app's task stops an active player and removes its windows.
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        if (isServiceActive) {
            stopPlayback();
        }
    }


    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onRecentAppsPress() {
    }

    @Override
    public void onLongHomePress() {
    }

    // Home leaves fullscreen, or hides the player when it is maximized.
    @Override
    public void onHomePress() {
        if (isFullscreen) {
            exitFullscreen();
        } else {
            if (isDraggedOut()) {
                hidePlayer();
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

    }

    // Retries the last load with the stored id, title and duration; does nothing before any URL is
    // set.
    public final void restartLink() {
        if (!TextUtils.isEmpty(currentUrl)) {
            linkLoader = loadLink(currentUrl, currentId, currentName, currentDuration);
        }
    }

    // Seeks to a position in milliseconds in the current window while running; failures are
    // ignored.
    public void seekTo2(long time) {
        synchronized (this) {
            try {
                if (isServiceRunning()) {
                    player.seekTo(time);
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Sets the overlay height directly; 100 ms later, in mini mode, the overlay moves back to the
    // origin.
    public void setWindowHeight(int height) {
        synchronized (this) {
            if (!isServiceActive) return;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            params.height = height;
            windowManager.updateViewLayout(overlayView, params);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isMiniMode) {
                        resetWindowPosition();

                    }
                }
            }, 100);
        }
    }

    // The mode is stored even when inactive, but the window changes only while active.
    public void setDisplayMode(int mode) {
        synchronized (this) {
            displayMode = mode;
            if (!isServiceActive) return;
            int height;
            if (mode == 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                height = maxHeight;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
            params.height = height;
            windowManager.updateViewLayout(overlayView, params);
            // controlsTimeout is posted each time, so every mode change on an active service ends
            // with hidePlayer 300 ms later.
            autoHideHandler.postDelayed(controlsTimeout, 300);
        }

    }

    // Drags the mini window. Movement within 20 px of the down point on both axes is not a drag,
    // and touchMoved reflects only the last move, so a drag released within 20 px of its start
    // counts as a click. Example: down at raw 500,800 and a move to 515,830 is a drag (dy 30) that
    // places the window at startX+15, startY+30.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (draggableView == null || miniPlayerView == null) return false;

            if (gestureDetector.onTouchEvent(event)) {
                return false;
            }

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) miniPlayerView.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = params.x;
                    startY = params.y;
                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    touchMoved = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - touchDownRawX;
                    float dy = event.getRawY() - touchDownRawY;

                    if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                        isDragging = true;
                    } else {
                        isDragging = false;
                    }

                    if (!isDragging) {
                        touchMoved = false;
                        return false;
                    }

                    int deltaX = (int) (event.getRawX() - touchDownRawX);
                    int deltaY = (int) (event.getRawY() - touchDownRawY);

                    params.x = startX + deltaX;
                    params.y = startY + deltaY;
                    // x is clamped to 0 through getVideoHeight()/2 for a wide mini window and to 0
                    // through getVideoHeight() for a tall one; y is not clamped.
                    if (miniPlayerView.getHeight() < miniPlayerView.getWidth()) {
                        if (params.x > (AppApplication.getInstance().getVideoHeight() / 2)) {
                            params.x = (AppApplication.getInstance().getVideoHeight() / 2);
                        } else if (params.x < 0) {
                            params.x = 0;
                        }
                    } else {
                        if (params.x > AppApplication.getInstance().getVideoHeight()) {
                            params.x = AppApplication.getInstance().getVideoHeight();
                        } else if (params.x < 0) {
                            params.x = 0;
                        }
                    }
                    new StringBuilder().append(params.x).append(" ").append(deltaX).append(" ").append(touchDownRawX)
                            .append(" ");
                    windowManager.updateViewLayout(miniPlayerView, params);
                    touchMoved = true;
                    return false;

                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    if (!touchMoved) {
                        // An unmoved touch becomes a click, which runs the mini player's click
                        // listener.
                        miniPlayerView.performClick();
                    }
                    return true;
            }
        }
        return false;
    }

    // Progress ticks stop before release because progressUpdater dereferences player; the field
    // becomes null so initPlayer builds a new one.
    public final void releasePlayer() {
        if (player != null) {
            cancelProgressUpdates();
            player.release();
            player = null;
        }
    }

    // Replays from 0: cancels auto-next, clears the pending flag before resumePlayback so that
    // call plays instead of coming back here, and hides the end overlay.
    public final void replayFromStart() {
        autoNextCancelled = true;
        replayPending = false;
        thumbnailLayout.setVisibility(View.GONE);
        player.seekTo(0L);
        resumePlayback();
    }

    // Starts currentItem with an empty id; with no currentItem the exception is caught and nothing
    // happens.
    public final void reloadCurrentStream(boolean showLoadingDialog) {
        try {
            startPlayback(currentItem.url, "", currentItem.name, (int) currentItem.duration, currentItem.thumbnailUrl, showLoadingDialog, relatedVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Forwards client calls to the service through a weak reference, so a binder still held by a
    // client does not keep a destroyed service alive; calls made after the service is gone do
    // nothing or return false.
    public static class PlayerBinder extends MediaPlaybackService.MediaPlaybackServiceStub {
        public WeakReference<VideoPlayerService> serviceRef;

        public PlayerBinder(VideoPlayerService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void setDisplayMode(int mode) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().setDisplayMode(mode);

            }
        }

        @Override
        public void hidePlayer() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().hidePlayer();

            }
        }

        @Override
        public boolean isServiceRunning() {
            if (this.serviceRef.get() != null) {
                return this.serviceRef.get().isServiceRunning();
            }
            return false;
        }

        @Override
        public void onHideRequested() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().onHideRequested();

            }
        }

        @Override
        public void setPlayerRatio(float ratio) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().setPlayerRatio(ratio);
            }
        }

        @Override
        public boolean isDraggedOut() {
            return this.serviceRef.get() != null && this.serviceRef.get().isDraggedOut();

        }

        @Override
        public boolean isPlaying() {
            return this.serviceRef.get() != null && this.serviceRef.get().isPlaying2();
        }

        @Override
        public boolean isVisible() {
            return this.serviceRef.get() != null && this.serviceRef.get().isOverlayVisible();
        }

        @Override
        public void setWindowHeight(int height) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().setWindowHeight(height);
            }
        }

        @Override
        public void reset() {

        }

        @Override
        public void setState(boolean naturalFinish, boolean restore) {
            this.serviceRef.get();
        }

        /**
         * Decodes the queue JSON into a list of Video with Gson and starts playback with the
         * loading-dialog flag set.
         */
        @Override
        public void startPlayback(String url, final String id, String name, int duration, final String thumbnail, String queueJson) throws RemoteException {
            if (this.serviceRef.get() != null) {
                Gson gson = new Gson();
                ArrayList<Video> videoList = gson.fromJson(queueJson, new TypeToken<List<Video>>() {
                }.getType());
                this.serviceRef.get().startPlayback(url, id, name, duration, thumbnail, true, videoList);

            }
        }

        @Override
        public void setPlayerVisibility(boolean visible) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().setPlayerVisibility(visible);
            }
        }

        @Override
        public void pause() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().pausePlayback();

            }
        }

        @Override
        public void play() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().resumePlayback();
            }
        }

        @Override
        public void toggleMiniMode() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().toggleMiniMode();

            }
        }

        @Override
        public void seek(long positionMs) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().seekTo2(positionMs);
            }
        }

        @Override
        public void stop() {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().stopPlayback();
            }
        }

        @Override
        public void stopServiceWithRestore(boolean restoreOnStop) {
            if (this.serviceRef.get() != null) {
                this.serviceRef.get().stopServiceWithRestore(restoreOnStop);

            }
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {
                // Right to left swipe
                if ((e1.getX() - e2.getX() > 120) && Math.abs(velocityX) > 200) {
                    return false;
                }

                // Left to right swipe
                if ((e2.getX() - e1.getX() > 120) && Math.abs(velocityX) > 200) {
                    return false;
                }

                // Bottom to top swipe
                if ((e1.getY() - e2.getY() > 120) && Math.abs(velocityY) > 200) {
                    return false;
                }

                // Top to bottom swipe
                if (e2.getY() - e1.getY() > 120) {
                    Math.abs(velocityY);
                }
            }
            return false;
        }
    }
}
