/*
 * Copies six views from an inflated fragment layout into the fragment's fields by resource id, and
 * sets those fields back to null on unbind. The constructor fills every field in one pass, and
 * unbind reverses exactly the same six fields. Only one unbind per construction is accepted,
 * because the first call drops the stored target.
 */
package com.drasavik.downloadvideoappfree.core.myfile.audio;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class AudioMyFileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the bindings as
   * already cleared.
   */
  public AudioMyFileFragment target;

  public AudioMyFileFragment_ViewBinding(AudioMyFileFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or holds a view of another type, so a
    // layout mismatch surfaces here rather than as a later null field.
    target.rcMyFileMusic = Utils.findRequiredViewAsType(source, R.id.rc_my_file_music, "field 'rcMyFileMusic'", RecyclerView.class);
    target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.pr_loading, "field 'prLoading'", ProgressBar.class);
    target.rvConvertingMusic = Utils.findRequiredViewAsType(source, R.id.rv_converting_music, "field 'rvConvertingMusic'", RecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'srl'", SwipeRefreshLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AudioMyFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes any second unbind hit the exception above
    // instead of repeating the work.
    this.target = null;

    // After this the fragment holds no references into the old view hierarchy.
    target.rcMyFileMusic = null;
    target.list_empty_view = null;
    target.prLoading = null;
    target.rvConvertingMusic = null;
    target.srl = null;
    target.adContainer = null;
  }
}
