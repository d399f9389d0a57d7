/*
 * Binds the views of the VideoPlayerNoTop layout to fields of a VideoPlayerNoTop, and clears them
 * again. The constructor looks up each id in source and casts it to the field's type.
 * Butterknife's findRequiredViewAsType throws when a view is missing or has another type, naming
 * the field from its description string. Nothing here sets listeners, so unbind only clears
 * fields, and it may run just once per binding.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.drasavik.downloadvideoappfree.widget.draggable.DraggableView;

/**
 * Held only so unbind can reach the player; it is null after unbind.
 */
public class VideoPlayerNoTop_ViewBinding implements Unbinder {
    public VideoPlayerNoTop target;

    /**
     * source must be the inflated layout that contains every id below; a missing id throws at that
     * lookup, and the fields after it are left unset.
     */
    public VideoPlayerNoTop_ViewBinding(VideoPlayerNoTop target, View source) {
        this.target = target;

        target.drMain = Utils.findRequiredViewAsType(source, R.id.dr_main, "field 'drMain'", DraggableView.class);
        target.rlTopPlayer = Utils.findRequiredViewAsType(source, R.id.rl_top_player, "field 'rlTopPlayer'", RelativeLayout.class);
        target.imgThumbVideo = Utils.findRequiredViewAsType(source, R.id.img_thumb_video, "field 'imgThumbVideo'", ImageView.class);
        target.prLoading = Utils.findRequiredViewAsType(source, R.id.pr_loading, "field 'prLoading'", ProgressBar.class);
        target.prLoadingInfo = Utils.findRequiredViewAsType(source, R.id.pr_loading_info, "field 'prLoadingInfo'", ProgressBar.class);
        target.nsInfo = Utils.findRequiredViewAsType(source, R.id.ns_info, "field 'nsInfo'", NestedScrollView.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btnRetry'", TextView.class);
        target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
        // The player surface here is a PlayerView on pv_video; the PiP binding binds the same id
        // as an ExpandableSurfaceView.
        target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.pv_video, "field 'playerVideoView'", PlayerView.class);
        // TransView is resolved from this package, since it is not imported.
        target.bgTransVideo = Utils.findRequiredViewAsType(source, R.id.bg_trans_video, "field 'bgTransVideo'", TransView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        // Some field and id names differ: videoNameTab is tv_video_name, btnDownload is
        // img_download and seekBar is seekbar_fullscreen, so match views by id, not by field name.
        target.videoNameTab = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'videoNameTab'", TextView.class);
        target.btnDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'btnDownload'", ImageView.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_fullscreen, "field 'seekBar'", SeekBar.class);
        target.hidePlayerBtn = Utils.findRequiredViewAsType(source, R.id.hide_player_btn, "field 'hidePlayerBtn'", ImageView.class);
        target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
        target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'btnNext'", ImageView.class);
        target.btnPrev = Utils.findRequiredViewAsType(source, R.id.prev_btn, "field 'btnPrev'", ImageView.class);
        target.imgFullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen_image, "field 'imgFullScreen'", ImageView.class);
        target.playerControlView = Utils.findRequiredViewAsType(source, R.id.player_control_view, "field 'playerControlView'", RelativeLayout.class);
        target.rcRelativeVideo = Utils.findRequiredViewAsType(source, R.id.rc_relative_video, "field 'rcRelativeVideo'", RecyclerView.class);
        target.llNotify = Utils.findRequiredViewAsType(source, R.id.ll_notify, "field 'llNotify'", LinearLayout.class);
        target.rlNextVideo = Utils.findRequiredViewAsType(source, R.id.rl_next_video, "field 'rlNextVideo'", RelativeLayout.class);
        target.txtTitleNextVideo = Utils.findRequiredViewAsType(source, R.id.txt_title_next_video, "field 'txtTitleNextVideo'", TextView.class);
        target.imgRepeatVideo = Utils.findRequiredViewAsType(source, R.id.img_repeat_video, "field 'imgRepeatVideo'", ImageView.class);
        target.rlWaitNextVideo = Utils.findRequiredViewAsType(source, R.id.rl_wait_next_video, "field 'rlWaitNextVideo'", RelativeLayout.class);
        target.txtCancelNext = Utils.findRequiredViewAsType(source, R.id.txt_cancel_next, "field 'txtCancelNext'", TextView.class);
        // This progress view is a CircularProgressBar from a third-party library, not an Android
        // ProgressBar.
        target.prWaitNext = Utils.findRequiredViewAsType(source, R.id.pr_wait_next, "field 'prWaitNext'", CircularProgressBar.class);
    }

    @Override
    public void unbind() {
        VideoPlayerNoTop target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before the fields, so the binding stops holding the player object.
        this.target = null;
        // Each field set in the constructor is nulled here; a field added there needs a matching
        // line here.
        target.drMain = null;
        target.rlTopPlayer = null;
        target.imgThumbVideo = null;
        target.prLoading = null;
        target.prLoadingInfo = null;
        target.nsInfo = null;
        target.btnRetry = null;
        target.llError = null;
        target.playerVideoView = null;
        target.bgTransVideo = null;
        target.txtVideoName = null;
        target.videoNameTab = null;
        target.btnDownload = null;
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
        target.llNotify = null;
        target.rlNextVideo = null;
        target.txtTitleNextVideo = null;
        target.imgRepeatVideo = null;
        target.rlWaitNextVideo = null;
        target.txtCancelNext = null;
        target.prWaitNext = null;
    }
}
