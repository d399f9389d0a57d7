/*
 * Wires a MusicHolder's five widget fields to the views of one inflated music row, and later
 * clears them again. ButterKnife.bind, called in the MusicHolder constructor, finds this class by
 * the holder's binary name plus "_ViewBinding" and runs its constructor.
 */
package com.drasavik.downloadvideoappfree.core.myfile.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class MyFileAudioAdapter$MusicHolder_ViewBinding implements Unbinder {
    public MyFileAudioAdapter.MusicHolder target;

    /**
     * Each lookup throws if the id is absent from source or the view has another type; the quoted
     * field name only goes into that error message.
     */
    public MyFileAudioAdapter$MusicHolder_ViewBinding(MyFileAudioAdapter.MusicHolder target, View source) {
        this.target = target;
        target.checkb = Utils.findRequiredViewAsType(source, R.id.checkb, "field 'checkb'", CheckBox.class);
        target.imgMusicMore = Utils.findRequiredViewAsType(source, R.id.img_music_more, "field 'imgMusicMore'", ImageView.class);
        target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txt_song_name, "field 'txtSongName'", TextView.class);
        target.txtSongInfo = Utils.findRequiredViewAsType(source, R.id.txt_song_info, "field 'txtSongInfo'", TextView.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyFileAudioAdapter.MusicHolder target = this.target;
        // Once unbound, target is null, so a second unbind call returns here and does nothing.
        if (target == null) {
            return;
        }
        this.target = null;
        target.checkb = null;
        target.imgMusicMore = null;
        target.txtSongName = null;
        target.txtSongInfo = null;
        target.imgAvatar = null;
    }
}
