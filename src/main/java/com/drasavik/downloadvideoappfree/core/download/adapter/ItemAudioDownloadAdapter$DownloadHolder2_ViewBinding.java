/*
 * Finds the row holder's name-type and size text views and quality image in the given row view and
 * assigns them to its fields. unbind clears those three fields and drops the holder.
 */
package com.drasavik.downloadvideoappfree.core.download.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;

public class ItemAudioDownloadAdapter$DownloadHolder2_ViewBinding implements Unbinder {
  public ItemAudioDownloadAdapter.DownloadHolder2 holder;

  public ItemAudioDownloadAdapter$DownloadHolder2_ViewBinding(ItemAudioDownloadAdapter.DownloadHolder2 holder,
      View source) {
    this.holder = holder;

    // Each lookup raises an error naming the quoted field if the id is missing or the view has
    // another type.
    holder.txt_name_type = Utils.findRequiredViewAsType(source, R.id.txt_name_type, "field 'txt_name_type'", TextView.class);
    holder.txt_size = Utils.findRequiredViewAsType(source, R.id.txt_size, "field 'txt_size'", TextView.class);
    holder.imQuality = Utils.findRequiredViewAsType(source, R.id.imQuality, "field 'imQuality'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemAudioDownloadAdapter.DownloadHolder2 holder = this.holder;
    if (holder == null) {
      return;
    }
    // Nulling the holder first makes a second unbind return at the check above.
    this.holder = null;

    holder.txt_name_type = null;
    holder.txt_size = null;
    holder.imQuality = null;
  }
}
