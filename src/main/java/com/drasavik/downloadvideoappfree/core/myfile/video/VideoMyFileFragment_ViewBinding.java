/*
 * Looks up five views by resource id inside the fragment's inflated root and stores them in the
 * matching fields of VideoMyFileFragment, then nulls those fields again on unbind. The constructor
 * must run after the layout exists, since every lookup is required. unbind works once: it clears
 * target first, so a second call throws.
 */
package com.drasavik.downloadvideoappfree.core.myfile.video;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VideoMyFileFragment_ViewBinding implements Unbinder {
  public VideoMyFileFragment target;

  public VideoMyFileFragment_ViewBinding(VideoMyFileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.rcMyFileVideo = Utils.findRequiredViewAsType(source, R.id.rc_my_file_video, "field 'rcMyFileVideo'", RecyclerView.class);
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.pr_loading, "field 'prLoading'", ProgressBar.class);
    target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoMyFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcMyFileVideo = null;
    target.prLoading = null;
    target.list_empty_view = null;
    target.srl = null;
    target.adContainer = null;
  }
}
