/*
 * Looks up the required SwipeRefreshLayout and ad LinearLayout in the fragment's view, assigns
 * them to its fields, and clears them again on unbind.
 */
package com.drasavik.downloadvideoappfree.core.myfile.download;

import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  public DownloadingFragment target;

  public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
    this.target = target;

    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadingFragment target = this.target;
    // unbind works only once; the target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl = null;
    target.adContainer = null;
  }
}
