/*
 * Fills the five view fields of a RequestUpdateFragment from its inflated layout and nulls them on
 * unbind, so the fragment holds no views after teardown. A missing id or wrong view type fails
 * here at bind time rather than on first use.
 */
package com.drasavik.downloadvideoappfree.core.requestupdate;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class RequestUpdateFragment_ViewBinding implements Unbinder {
  public RequestUpdateFragment target;

  public RequestUpdateFragment_ViewBinding(RequestUpdateFragment target, View source) {
    this.target = target;

    target.imgAppIcon = Utils.findRequiredViewAsType(source, R.id.img_app_icon, "field 'imgAppIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.cvInstall = Utils.findRequiredViewAsType(source, R.id.cv_install, "field 'cvInstall'", CardView.class);
    target.tvInstall = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'tvInstall'", TextView.class);
  }

  @Override
  public void unbind() {
    RequestUpdateFragment target = this.target;
    // target doubles as the bound flag: once cleared below, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAppIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.cvInstall = null;
    target.tvInstall = null;
  }
}
