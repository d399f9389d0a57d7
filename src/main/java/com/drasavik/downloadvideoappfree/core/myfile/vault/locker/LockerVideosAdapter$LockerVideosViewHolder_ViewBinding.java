/*
 * Looks up a video row's check icon, thumbnail and two text views by id and assigns them to the
 * given holder, throwing if a required view is missing from the layout. unbind() is empty, so the
 * holder keeps referencing these views for its whole life.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import com.drasavik.downloadvideoappfree.R;

public class LockerVideosAdapter$LockerVideosViewHolder_ViewBinding implements Unbinder {

    public LockerVideosAdapter.LockerVideosViewHolder target;

    public LockerVideosAdapter$LockerVideosViewHolder_ViewBinding(LockerVideosAdapter.LockerVideosViewHolder target, View source) {
        this.target = target;

        target.imCheck = Utils.findRequiredViewAsType(source, R.id.im_check, "field 'imCheck'", ImageView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.txtVideoInfo = Utils.findRequiredViewAsType(source, R.id.txt_video_info, "field 'txtVideoInfo'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
