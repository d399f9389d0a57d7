/*
 * Binds the four views of one converting-music row to the fields of its view holder, and nulls
 * them again on unbind. The holder's constructor calls ButterKnife.bind, which locates this class
 * by the holder's class name plus the _ViewBinding suffix. Renaming or moving the holder therefore
 * needs this class renamed to match.
 */
package com.drasavik.downloadvideoappfree.core.myfile.audio;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class MyFileMusicConvertingAdapter$MyFileMusicConvertingViewHolder_ViewBinding implements Unbinder {
  public MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target;

  public MyFileMusicConvertingAdapter$MyFileMusicConvertingViewHolder_ViewBinding(
      MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type in the row layout throws here, during holder
    // creation.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.sbConverting = Utils.findRequiredViewAsType(source, R.id.sb_converting, "field 'sbConverting'", SeekBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.imCancelConvert = Utils.findRequiredViewAsType(source, R.id.im_cancel_convert, "field 'imCancelConvert'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target = this.target;
    // The target is nulled just below, so a repeated unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.sbConverting = null;
    target.tvStatus = null;
    target.imCancelConvert = null;
  }
}
