/*
 * Attaches a VideoHolder's five widget fields to the views of one inflated video row, and detaches
 * them on unbind. ButterKnife.bind in the VideoHolder constructor finds this class by the holder's
 * binary name plus "_ViewBinding" and runs its constructor.
 */
package com.drasavik.downloadvideoappfree.core.myfile.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class MyFileVideoAdapter$VideoHolder_ViewBinding implements Unbinder {
    public MyFileVideoAdapter.VideoHolder target;

    public MyFileVideoAdapter$VideoHolder_ViewBinding(MyFileVideoAdapter.VideoHolder target, View source) {
        this.target = target;
        // Each lookup throws when the id is missing from source or the view has another type; the
        // quoted text only names the field in that error.
        target.checkb = Utils.findRequiredViewAsType(source, R.id.checkb, "field 'checkb'", CheckBox.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
        target.imgMusicMore = Utils.findRequiredViewAsType(source, R.id.img_music_more, "field 'imgMusicMore'", ImageView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.txtVideoInfo = Utils.findRequiredViewAsType(source, R.id.txt_video_info, "field 'txtVideoInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        MyFileVideoAdapter.VideoHolder target = this.target;
        // After the first unbind, target is null, so further calls return here without touching
        // the holder.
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
