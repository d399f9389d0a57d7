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

import com.google.android.exoplayer2.ui.PlayerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.drasavik.downloadvideoappfree.widget.draggable.DraggableView;

/**
 * Binds the views of a VideoPlayerNoTop to its fields by resource id and keeps the target only
 * until unbind. No click listeners are set here, so unbind has only fields to clear.
 */
public class VideoPlayerNoTop_ViewBinding implements Unbinder {
    public VideoPlayerNoTop target;

    /**
     * Every lookup is required. If an id is missing from source, or its view is not of the given
     * class, Utils throws while the binding is built, and the message names the field. A layout
     * used with this binding must contain all of these ids.
     */
    public VideoPlayerNoTop_ViewBinding(VideoPlayerNoTop target, View source) {
        this.target = target;

        target.drMain = Utils.findRequiredViewAsType(source, 2131362239, "field 'drMain'", DraggableView.class);
        target.rlTopPlayer = Utils.findRequiredViewAsType(source, 2131363038, "field 'rlTopPlayer'", RelativeLayout.class);
        target.imgThumbVideo = Utils.findRequiredViewAsType(source, 2131362477, "field 'imgThumbVideo'", ImageView.class);
        target.prLoading = Utils.findRequiredViewAsType(source, 2131362963, "field 'prLoading'", ProgressBar.class);
        target.prLoadingInfo = Utils.findRequiredViewAsType(source, 2131362964, "field 'prLoadingInfo'", ProgressBar.class);
        target.nsInfo = Utils.findRequiredViewAsType(source, 2131362904, "field 'nsInfo'", NestedScrollView.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, 2131362150, "field 'btnRetry'", TextView.class);
        target.llError = Utils.findRequiredViewAsType(source, 2131362538, "field 'llError'", LinearLayout.class);
        // The PiP binding binds this same id as an ExpandableSurfaceView. The layout each binding
        // is used with decides which class the view must have.
        target.playerVideoView = Utils.findRequiredViewAsType(source, 2131362979, "field 'playerVideoView'", PlayerView.class);
        target.bgTransVideo = Utils.findRequiredViewAsType(source, 2131362124, "field 'bgTransVideo'", TransView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, 2131363583, "field 'txtVideoName'", TextView.class);
        target.videoNameTab = Utils.findRequiredViewAsType(source, 2131363542, "field 'videoNameTab'", TextView.class);
        target.btnDownload = Utils.findRequiredViewAsType(source, 2131362462, "field 'btnDownload'", ImageView.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, 2131362207, "field 'currentTimeTv'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, 2131363080, "field 'seekBar'", SeekBar.class);
        target.hidePlayerBtn = Utils.findRequiredViewAsType(source, 2131362399, "field 'hidePlayerBtn'", ImageView.class);
        target.totalTimeTv = Utils.findRequiredViewAsType(source, 2131363199, "field 'totalTimeTv'", TextView.class);
        target.playPauseBtn = Utils.findRequiredViewAsType(source, 2131362944, "field 'playPauseBtn'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, 2131362880, "field 'btnNext'", ImageView.class);
        target.btnPrev = Utils.findRequiredViewAsType(source, 2131362970, "field 'btnPrev'", ImageView.class);
        target.imgFullScreen = Utils.findRequiredViewAsType(source, 2131362383, "field 'imgFullScreen'", ImageView.class);
        target.playerControlView = Utils.findRequiredViewAsType(source, 2131362945, "field 'playerControlView'", RelativeLayout.class);
        target.rcRelativeVideo = Utils.findRequiredViewAsType(source, 2131362994, "field 'rcRelativeVideo'", RecyclerView.class);
        target.llNotify = Utils.findRequiredViewAsType(source, 2131362545, "field 'llNotify'", LinearLayout.class);
        target.rlNextVideo = Utils.findRequiredViewAsType(source, 2131363027, "field 'rlNextVideo'", RelativeLayout.class);
        target.txtTitleNextVideo = Utils.findRequiredViewAsType(source, 2131363576, "field 'txtTitleNextVideo'", TextView.class);
        target.imgRepeatVideo = Utils.findRequiredViewAsType(source, 2131362474, "field 'imgRepeatVideo'", ImageView.class);
        target.rlWaitNextVideo = Utils.findRequiredViewAsType(source, 2131363041, "field 'rlWaitNextVideo'", RelativeLayout.class);
        target.txtCancelNext = Utils.findRequiredViewAsType(source, 2131363553, "field 'txtCancelNext'", TextView.class);
        target.prWaitNext = Utils.findRequiredViewAsType(source, 2131362966, "field 'prWaitNext'", CircularProgressBar.class);
    }

    @Override
    public void unbind() {
        VideoPlayerNoTop target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        // Nulling each field drops the target's references to the view tree. The target must not
        // read these fields after unbind.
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
