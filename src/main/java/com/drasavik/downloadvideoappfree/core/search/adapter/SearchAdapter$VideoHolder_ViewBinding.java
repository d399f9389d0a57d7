/*
 * Fills the five view fields of a SearchAdapter.VideoHolder from one search result row and nulls
 * them on unbind. It runs once per created holder, before the adapter binds any data into those
 * views. unbind clears target first, so calling it twice throws IllegalStateException.
 */
package com.drasavik.downloadvideoappfree.core.search.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class SearchAdapter$VideoHolder_ViewBinding implements Unbinder {
  public SearchAdapter.VideoHolder target;

  public SearchAdapter$VideoHolder_ViewBinding(SearchAdapter.VideoHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type.
    target.imgMusic = Utils.findRequiredViewAsType(source, R.id.img_music, "field 'imgMusic'", ImageView.class);
    target.txtTitleVideo = Utils.findRequiredViewAsType(source, R.id.txt_title_video, "field 'txtTitleVideo'", TextView.class);
    target.txtChannelName = Utils.findRequiredViewAsType(source, R.id.txt_channel_name, "field 'txtChannelName'", TextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'txtDuration'", TextView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchAdapter.VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMusic = null;
    target.txtTitleVideo = null;
    target.txtChannelName = null;
    target.txtDuration = null;
    target.imgDownload = null;
  }
}
