/*
 * Binds the VideoPlayerPiP layout to its fields and wires ten views to the target's clickPlayer,
 * which gets the clicked view as its argument. Each listener is a Butterknife
 * DebouncingOnClickListener that captures target. Each clickable view is also kept in a field of
 * this binding, so unbind can detach it. Every lookup throws when its id is missing, and the typed
 * ones also throw when the view has another type. unbind clears the target's fields, then removes
 * every listener, and may run only once.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.drasavik.downloadvideoappfree.service.player.newpipe.ExpandableSurfaceView;

public class VideoPlayerPiP_ViewBinding implements Unbinder {
    /**
     * This is the object each click listener calls; it is null after unbind.
     */
    public VideoPlayerPiP target;

    /**
     * These ten fields hold the clickable views only for unbind, which removes their listeners and
     * then nulls them.
     */
    public View bgTransVideoView;

    /**
     * Holds img_download, which has a listener but no field in the target.
     */
    public View btnDownloadView;

    /**
     * Holds img_pip, which likewise has only a listener and no target field.
     */
    public View extraClickView;

    public View hidePlayerView;

    public View playPauseView;

    public View btnNextView;

    public View imgFullScreenView;

    public View rlNextVideoView;

    public View imgRepeatVideoView;

    public View txtCancelNextView;

    public VideoPlayerPiP_ViewBinding(VideoPlayerPiP target, View source) {
        this.target = target;

        // Reused for each clickable view: findRequiredView returns it, castView stores it in the
        // target, and the same reference is kept here and given a listener.
        View view;
        target.mFramePlayer = Utils.findRequiredViewAsType(source, R.id.fr_player, "field 'mFramePlayer'", LinearLayout.class);
        // pv_video is bound as an ExpandableSurfaceView into pv_video_2, not as a PlayerView.
        target.pv_video_2 = Utils.findRequiredViewAsType(source, R.id.pv_video, "field 'pv_video_2'", ExpandableSurfaceView.class);
        target.imgThumbVideo = Utils.findRequiredViewAsType(source, R.id.img_thumb_video, "field 'imgThumbVideo'", ImageView.class);
        target.prLoading = Utils.findRequiredViewAsType(source, R.id.pr_loading, "field 'prLoading'", ProgressBar.class);
        target.prLoadingInfo = Utils.findRequiredViewAsType(source, R.id.pr_loading_info, "field 'prLoadingInfo'", ProgressBar.class);
        target.nsInfo = Utils.findRequiredViewAsType(source, R.id.ns_info, "field 'nsInfo'", NestedScrollView.class);
        // The description names both the field and clickPlayer, so a missing-view error says what
        // needed the view.
        view = Utils.findRequiredView(source, R.id.bg_trans_video, "field 'bgTransVideo' and method 'clickPlayer'");
        target.bgTransVideo = Utils.castView(view, R.id.bg_trans_video, "field 'bgTransVideo'", TransView.class);
        bgTransVideoView = view;
        // The anonymous listener captures target, so this view keeps the player reachable until
        // unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_fullscreen, "field 'seekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.hide_player_btn, "field 'hidePlayerBtn' and method 'clickPlayer'");
        target.hidePlayerBtn = Utils.castView(view, R.id.hide_player_btn, "field 'hidePlayerBtn'", ImageView.class);
        hidePlayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.play_pause_btn, "field 'playPauseBtn' and method 'clickPlayer'");
        target.playPauseBtn = Utils.castView(view, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
        playPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_btn, "field 'btnNext' and method 'clickPlayer'");
        target.btnNext = Utils.castView(view, R.id.next_btn, "field 'btnNext'", ImageView.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        // btnPrev is bound but gets no listener here, unlike btnNext.
        target.btnPrev = Utils.findRequiredViewAsType(source, R.id.prev_btn, "field 'btnPrev'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.full_screen_image, "field 'imgFullScreen' and method 'clickPlayer'");
        target.imgFullScreen = Utils.castView(view, R.id.full_screen_image, "field 'imgFullScreen'", ImageView.class);
        imgFullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        target.playerControlView = Utils.findRequiredViewAsType(source, R.id.player_control_view, "field 'playerControlView'", RelativeLayout.class);
        target.rcRelativeVideo = Utils.findRequiredViewAsType(source, R.id.rc_relative_video, "field 'rcRelativeVideo'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_next_video, "field 'rlNextVideo' and method 'clickPlayer'");
        target.rlNextVideo = Utils.castView(view, R.id.rl_next_video, "field 'rlNextVideo'", RelativeLayout.class);
        rlNextVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        // bgNextView stays a plain View, so only its presence is checked, not its type.
        target.bgNextView = Utils.findRequiredView(source, R.id.bg_next_view, "field 'bgNextView'");
        target.txtTitleNextVideo = Utils.findRequiredViewAsType(source, R.id.txt_title_next_video, "field 'txtTitleNextVideo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_repeat_video, "field 'imgRepeatVideo' and method 'clickPlayer'");
        target.imgRepeatVideo = Utils.castView(view, R.id.img_repeat_video, "field 'imgRepeatVideo'", ImageView.class);
        imgRepeatVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        target.rlWaitNextVideo = Utils.findRequiredViewAsType(source, R.id.rl_wait_next_video, "field 'rlWaitNextVideo'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel_next, "field 'txtCancelNext' and method 'clickPlayer'");
        target.txtCancelNext = Utils.castView(view, R.id.txt_cancel_next, "field 'txtCancelNext'", TextView.class);
        txtCancelNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
        target.prWaitNext = Utils.findRequiredViewAsType(source, R.id.pr_wait_next, "field 'prWaitNext'", CircularProgressBar.class);
        target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btnRetry'", TextView.class);
        target.flDetail = Utils.findRequiredViewAsType(source, R.id.flDetail, "field 'flDetail'", FrameLayout.class);

        // img_download and img_pip are looked up only for their listeners; no target field
        // receives them.
        view = Utils.findRequiredView(source, R.id.img_download, "method 'clickPlayer'");
        btnDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_pip, "method 'clickPlayer'");
        extraClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayer(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayerPiP target = this.target;
        // A second unbind throws, since the first one nulled target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing this.target drops only the binding's own reference; the listeners still hold
        // target until they are removed below.
        this.target = null;
        // Every target field assigned in the constructor is nulled, including bgNextView and
        // flDetail; img_download and img_pip have no target field to clear.
        target.mFramePlayer = null;
        target.pv_video_2 = null;
        target.imgThumbVideo = null;
        target.prLoading = null;
        target.prLoadingInfo = null;
        target.nsInfo = null;
        target.bgTransVideo = null;
        target.txtVideoName = null;
        target.currentTimeTv = null;
        target.seekBar = null;
        target.hidePlayerBtn = null;
        target.totalTimeTv = null;
        target.playPauseBtn = null;
        target.btnNext = null;
        target.btnPrev = null;
        target.imgFullScreen = null;
        target.playerControlView = null;
        target.rcRelativeVideo = null;
        target.rlNextVideo = null;
        target.bgNextView = null;
        target.txtTitleNextVideo = null;
        target.imgRepeatVideo = null;
        target.rlWaitNextVideo = null;
        target.txtCancelNext = null;
        target.prWaitNext = null;
        target.llError = null;
        target.btnRetry = null;
        target.flDetail = null;

        // Each listener is removed before its view field is nulled, since the field is the only
        // reference this binding has to that view. After these steps, no view refers to target
        // through this binding.
        this.bgTransVideoView.setOnClickListener((View.OnClickListener)null);
        this.bgTransVideoView = null;
        this.btnDownloadView.setOnClickListener((View.OnClickListener)null);
        this.btnDownloadView = null;
        this.extraClickView.setOnClickListener((View.OnClickListener)null);
        this.extraClickView = null;
        this.hidePlayerView.setOnClickListener((View.OnClickListener)null);
        this.hidePlayerView = null;
        this.playPauseView.setOnClickListener((View.OnClickListener)null);
        this.playPauseView = null;
        this.btnNextView.setOnClickListener((View.OnClickListener)null);
        this.btnNextView = null;
        this.imgFullScreenView.setOnClickListener((View.OnClickListener)null);
        this.imgFullScreenView = null;
        this.rlNextVideoView.setOnClickListener((View.OnClickListener)null);
        this.rlNextVideoView = null;
        this.imgRepeatVideoView.setOnClickListener((View.OnClickListener)null);
        this.imgRepeatVideoView = null;
        this.txtCancelNextView.setOnClickListener((View.OnClickListener)null);
        this.txtCancelNextView = null;
    }
}
