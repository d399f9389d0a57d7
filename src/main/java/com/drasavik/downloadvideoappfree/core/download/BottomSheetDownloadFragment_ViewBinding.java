/*
 * Connects BottomSheetDownloadFragment's annotated fields to the views found by id in the source
 * view, and routes cancel clicks to clickDialogDownload; unbind reverses this. The constructor
 * does all the lookups. Each required lookup fails when its id is absent, and the failure message
 * uses the field description passed in.
 */
package com.drasavik.downloadvideoappfree.core.download;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class BottomSheetDownloadFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so any later unbind call does nothing.
     */
    public BottomSheetDownloadFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    public View cancelView;

    public BottomSheetDownloadFragment_ViewBinding(BottomSheetDownloadFragment target, View source) {
        this.target = target;
        target.rcMusicDownload = Utils.findRequiredViewAsType(source, R.id.rc_music_download, "field 'rcMusicDownload'", RecyclerView.class);
        target.rcVideoDownload = Utils.findRequiredViewAsType(source, R.id.rc_video_download, "field 'rcVideoDownload'", RecyclerView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
        target.txtTimeVideo = Utils.findRequiredViewAsType(source, R.id.txt_time_video, "field 'txtTimeVideo'", TextView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.txtVideoChannel = Utils.findRequiredViewAsType(source, R.id.txt_video_channel, "field 'txtVideoChannel'", TextView.class);
        // One lookup serves both the txtCancel field and the click handler, so the view is found
        // first and cast afterwards.
        View view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'clickDialogDownload'");
        target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls clickDialogDownload once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickDialogDownload();
            }
        });
        target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
        target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
        target.prAds = Utils.findRequiredViewAsType(source, R.id.pr_ads, "field 'prAds'", RelativeLayout.class);
    }

    public void unbind() {
        BottomSheetDownloadFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.rcMusicDownload = null;
            target.rcVideoDownload = null;
            target.imgVideo = null;
            target.txtTimeVideo = null;
            target.txtVideoName = null;
            target.txtVideoChannel = null;
            target.txtCancel = null;
            target.llAudio = null;
            target.llVideo = null;
            target.prAds = null;
            // Removing the listener stops the old view from calling into the fragment after
            // unbinding.
            this.cancelView.setOnClickListener((View.OnClickListener) null);
            this.cancelView = null;
        }
    }
}
