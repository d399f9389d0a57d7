package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

public class LockerVideosAdapter$LockerVideosViewHolder_ViewBinding implements Unbinder {

    public LockerVideosAdapter.LockerVideosViewHolder target;

    /**
     * Fills all four row fields. imCheck uses the same id as in the music row, so both row layouts
     * must define it.
     */
    public LockerVideosAdapter$LockerVideosViewHolder_ViewBinding(LockerVideosAdapter.LockerVideosViewHolder target, View source) {
        this.target = target;

        target.imCheck = Utils.findRequiredViewAsType(source, 2131362422, "field 'imCheck'", ImageView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, 2131362478, "field 'imgVideo'", ImageView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, 2131363583, "field 'txtVideoName'", TextView.class);
        target.txtVideoInfo = Utils.findRequiredViewAsType(source, 2131363581, "field 'txtVideoInfo'", TextView.class);
    }

    /**
     * This is empty, so the bound views stay referenced after unbind.
     */
    @Override
    public void unbind() {
    }
}
