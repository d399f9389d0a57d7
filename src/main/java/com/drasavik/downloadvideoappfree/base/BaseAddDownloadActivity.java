/*
 * Abstract activity that extends BaseActivity with fetching download links and playing videos.
 * onCreate builds an indeterminate progress dialog and binds the player service. When the service
 * connects, a VideoReceiver is registered for three app actions: share, screen mode and download
 * started. A static flag shared by all subclasses stops a second registration. requestVideoLink
 * shows the progress dialog, calls ApiHelper.getLink, and either opens the download bottom sheet
 * or logs the failure. playVideo chooses a picture-in-picture activity, the playback service or an
 * inline player depending on the API level and preferences. onStop saves the session's queue map.
 */
package com.drasavik.downloadvideoappfree.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drasavik.downloadvideoappfree.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pridedex.source1.common.core.ApiHelper;
import com.pridedex.source1.common.core.GetLinkCallback;
import com.pridedex.source1.common.model.Video;
import com.drasavik.downloadvideoappfree.core.download.BottomSheetDownloadFragment;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import app.core.SessionCache;

import analytics.Analytics;
import analytics.AppUtils;
import analytics.FileUtils;

import app.source.Startup;

@SuppressLint("UseCompatLoadingForDrawables")
public abstract class BaseAddDownloadActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of every subclass. If another activity's receiver
     * is registered, bindPlayerService returns before binding, and playerConnection stays null for
     * this instance.
     */
    public static boolean isReceiverRegistered;

    public PlaybackServiceManager.ServiceBinding playerConnection;
    public ProgressDialog progressDialog;
    public VideoReceiver videoReceiver;

    /**
     * Must run after super.onCreate, because it uses the context field that BaseActivity sets
     * there. The dialog can be cancelled by the user.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setMessage(context.getString(R.string.getting_link));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
    }

    @Override
    public void replaceFragment(FragmentManager fMgr1, int container, Fragment fragment) {
        try {
            fMgr1.beginTransaction().replace(container, fragment, fragment.getTag())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Precondition: onCreate has run, or progressDialog is null.
     */
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * A null URL returns silently with no dialog. With no network, a warning dialog is shown and
     * no request is made. Otherwise the progress dialog stays up until the success or error
     * callback dismisses it.
     */
    public void requestVideoLink(String videoUrl, String videoId, String name, String duration) {
        if (videoUrl == null) return;
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showWarningDialog(this);
            return;
        }
        showProgressDialog();
        // Read once and captured by all three callbacks, so the start, success and failure
        // analytics events all report the same source.
        String from = Startup.getSearchEngine(BaseAddDownloadActivity.this);

        try {
            Bundle param = new Bundle();
            param.putString("from", from);
            param.putString("id", videoId);
            param.putString("name", name);
            param.putString("duration", duration);
            Analytics.getInstance().logEvent2(context, "GET_LINK", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiHelper.getLink(this, videoUrl,
                Startup.getSearchEngine(BaseAddDownloadActivity.this), new GetLinkCallback() {
                    @Override
                    public void onSuccess(Video video) {
                        try {
                            Bundle param = new Bundle();
                            param.putString("from", from);
                            // The success event logs the id, name and duration returned by the
                            // server. The failure event logs the values the caller passed in.
                            param.putString("id", video.id);
                            param.putString("name", video.name);
                            param.putString("duration", String.valueOf(video.duration));
                            Analytics.getInstance().logEvent2(context, "GET_LINK_SUCCESS", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The dialog is dismissed only after the sheet's show call returns. If
                            // show throws, control jumps to the catch block.
                            BottomSheetDownloadFragment btShDownload = new BottomSheetDownloadFragment(video, context);
                            btShDownload.show(getSupportFragmentManager(), "BottomSheetDownloadFragment");
                            dismissProgressDialog();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRecordException(@NonNull Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            dismissProgressDialog();
                            Bundle param = new Bundle();
                            param.putString("from", from);
                            param.putString("id", videoId);
                            param.putString("name", name);
                            param.putString("duration", duration);
                            param.putString("exception", e.toString());
                            Analytics.getInstance().logEvent2(context, "GET_LINK_UNSUCCESS", param);
                            Analytics.getInstance().logException(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    public void playVideo(String url, String id, String name, int duration, String thumbnail,
                          VideoPlayerNoTop videoPlayer, ArrayList<Video> suggestedVideos) {
        // Shuffles the caller's list in place before it is serialised or passed on, so the caller
        // sees the new order. The list must not be null.
        Collections.shuffle(suggestedVideos);
        // Build and deliver playback intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // start picture-in-picture
            if (VideoPlayerPiP.instance != null) {
                // Only one picture-in-picture player is kept: an open one is finished before the
                // new one starts.
                VideoPlayerPiP.instance.finish();
            }
            Intent openVideoPIPIntent = new Intent(context, VideoPlayerPiP.class);
            openVideoPIPIntent.putExtra("KEY_VIDEO_URL", url);
            openVideoPIPIntent.putExtra("KEY_VIDEO_ID", id);
            openVideoPIPIntent.putExtra("KEY_VIDEO_NAME", name);
            // The duration is sent as a String extra even though the parameter is an int.
            openVideoPIPIntent.putExtra("KEY_VIDEO_DURATION", String.valueOf(duration));
            openVideoPIPIntent.putExtra("KEY_VIDEO_THUMB", thumbnail);
            // The suggestion list is serialised to JSON, because the extras here carry it as a
            // string.
            openVideoPIPIntent.putExtra("KEY_LIST_SEARCH", new Gson().toJson(suggestedVideos));
            openVideoPIPIntent.putExtra("KEY_SOURCE", VideoPlayerPiP.ONLINE_SOURCE);

            startActivity(openVideoPIPIntent);
        } else {
            // Below API 26, this preference sends playback to the service and skips the inline
            // player. videoPlayer is used only when the preference is off.
            if (activityDelegate.isBackgroundDownloadEnabled()) {
                PlaybackServiceManager.openVideo(context, url, id, name, duration, thumbnail, new Gson().toJson(suggestedVideos));
                return;
            }
            videoPlayer.loadVideo(url, id, name, duration, thumbnail, suggestedVideos);
        }
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    /**
     * Clears old sticky broadcasts for the three actions first, so that registering the receiver
     * does not replay stale intents. The receiver itself is registered only once the service
     * connects.
     */
    public final void bindPlayerService() {
        try {
            removeStickyBroadcast(new Intent("com.drasavik.downloadvideoappfree.SHARE_VIDEO"));
            removeStickyBroadcast(new Intent("com.drasavik.downloadvideoappfree.STATE_SCREEN"));
            removeStickyBroadcast(new Intent("com.drasavik.downloadvideoappfree.STATE_DOWNLOAD"));
        } catch (Exception e) {
            // A failure to remove the sticky broadcasts is reported, not thrown, so binding still
            // goes ahead.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (isReceiverRegistered) return;
        playerConnection = PlaybackServiceManager.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Checked again here because another instance may have registered between the bind
                // request and this callback.
                if (!isReceiverRegistered) {
                    videoReceiver = new VideoReceiver(BaseAddDownloadActivity.this);
                    IntentFilter it = new IntentFilter();
                    it.addAction("com.drasavik.downloadvideoappfree.SHARE_VIDEO");
                    it.addAction("com.drasavik.downloadvideoappfree.STATE_SCREEN");
                    it.addAction("com.drasavik.downloadvideoappfree.STATE_DOWNLOAD");
                    registerReceiver(videoReceiver, it);
                    isReceiverRegistered = true;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Reset on disconnect so a later bindPlayerService call can register a receiver
                // again.
                if (isReceiverRegistered) {
                    unregisterReceiver(videoReceiver);
                    isReceiverRegistered = false;
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window starts out non-fullscreen; a STATE_SCREEN broadcast may set full screen
        // later.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initProgressDialog();
        bindPlayerService();
    }

    @Override
    public void onDestroy() {
        // Unbinds before the receiver is removed. playerConnection can be null if
        // bindPlayerService returned early.
        PlaybackServiceManager.unbind(playerConnection);
        // Only an instance that created a receiver tries to unregister it. If it is already
        // unregistered, the resulting IllegalArgumentException is caught, and the static flag is
        // cleared so another instance can register.
        if (videoReceiver != null) {
            try {
                unregisterReceiver(videoReceiver);
                isReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            videoReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so the queue map on disk matches the session state each time the
        // activity leaves the screen.
        FileUtils.writeObject("KEY_QUEUE_SHOW_DOWNLOAD", this,
                SessionCache.getInstance().queueMap);
    }

    public static final class VideoReceiver extends BroadcastReceiver {
        /**
         * A weak reference keeps the registered receiver from holding the activity in memory;
         * broadcasts that arrive after the activity is collected are ignored.
         */
        public final WeakReference<BaseAddDownloadActivity> activityRef;

        public VideoReceiver(BaseAddDownloadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SuppressLint({"ResourceAsColor", "StringFormatInvalid"})
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseAddDownloadActivity base = activityRef.get();
            if (base == null) return;
            switch (action) {
                case "com.drasavik.downloadvideoappfree.SHARE_VIDEO":
                    String msg = intent.getStringExtra("URL_SHARE");
                    AppUtils.shareText(context, msg);
                    break;
                case "com.drasavik.downloadvideoappfree.STATE_DOWNLOAD":
                    // The download name is read from an extra whose key is the action string
                    // itself.
                    String name =
                            intent.getStringExtra("com.drasavik.downloadvideoappfree.STATE_DOWNLOAD");
                    Toast.makeText(base, String.format(base.getString(R.string.download_started_format),
                            name), Toast.LENGTH_SHORT).show();
                    break;
                case "com.drasavik.downloadvideoappfree.STATE_SCREEN":
                    String action2 = intent.getStringExtra("com.drasavik.downloadvideoappfree.STATE_SCREEN");
                    // Only the exact value full_screen switches to landscape full screen. Any
                    // other value, including a missing extra, returns to portrait and clears the
                    // fullscreen flag.
                    if (action2 != null && action2.equals("full_screen")) {
                        base.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        base.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        base.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        base.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    break;
            }
        }
    }
}
