package com.drasavik.downloadvideoappfree.core.myfile.adapter;

import binding.ViewBinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

/**
 * Binds the five VideoHolder views by id. Each field name is passed along to describe the view in
 * lookup errors.
 */
public class MyFileVideoAdapter$VideoHolder_ViewBinding implements Unbinder {
    public MyFileVideoAdapter.VideoHolder target;

    public MyFileVideoAdapter$VideoHolder_ViewBinding(MyFileVideoAdapter.VideoHolder target, View source) {
        this.target = target;
        target.checkb = ViewBinder.findViewAsType(source, R.id.checkb, "field 'checkb'", CheckBox.class);
        target.imgVideo = ViewBinder.findViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
        target.imgMusicMore = ViewBinder.findViewAsType(source, R.id.img_music_more, "field 'imgMusicMore'", ImageView.class);
        target.txtVideoName = ViewBinder.findViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.txtVideoInfo = ViewBinder.findViewAsType(source, R.id.txt_video_info, "field 'txtVideoInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        MyFileVideoAdapter.VideoHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.checkb = null;
        target.imgVideo = null;
        target.imgMusicMore = null;
        target.txtVideoName = null;
        target.txtVideoInfo = null;
    }
}
