/*
 * Looks up the check icon and two text views of a music row by resource id and assigns them to the
 * given holder's fields, once, in the constructor. A required view missing from the layout makes
 * the lookup throw. unbind() releases nothing, so the holder keeps its views.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class LockerMusicsAdapter$LockerMusicsViewHolder_ViewBinding implements Unbinder {

    public LockerMusicsAdapter.LockerMusicsViewHolder target;


    public LockerMusicsAdapter$LockerMusicsViewHolder_ViewBinding(LockerMusicsAdapter.LockerMusicsViewHolder target, View source) {
        this.target = target;

        target.imCheck = Utils.findRequiredViewAsType(source, R.id.im_check, "field 'imCheck'", ImageView.class);
        target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txt_music_name, "field 'txtMusicName'", TextView.class);
        target.txtMusicInfo = Utils.findRequiredViewAsType(source, R.id.txtMusicInfo, "field 'txtMusicInfo'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
