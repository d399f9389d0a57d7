/*
 * Connects SettingActivity to its inflated layout. Each required view is looked up by id and
 * assigned to the matching activity field, and every clickable id gets a debouncing listener that
 * forwards to clickSetting. The clickable views are kept in fields so unbind can detach their
 * listeners. unbind also nulls the activity's view fields and may be called only once.
 */
package com.drasavik.downloadvideoappfree.core.setting;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  public SettingActivity target;

  public View swNightmodeView;

  public View rlSwPipView;

  public View rlSwNightmodeView;

  public View rlSw7View;

  public View tvRateView;

  public View tvPrivacyView;

  public View tvShareView;

  public View btnBackView;

  /**
   * The findRequired lookups throw an exception naming the field or method if an id is missing
   * from the layout or has the wrong type.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.swPip = Utils.findRequiredViewAsType(source, R.id.sw_pip, "field 'swPip'", SwitchCompat.class);
    // The night-mode switch is both a field and a click source, so it is found once, cast for the
    // field, then given a listener.
    view = Utils.findRequiredView(source, R.id.sw_nightmode, "field 'swnightmode' and method 'clickSetting'");
    target.swnightmode = Utils.castView(view, R.id.sw_nightmode, "field 'swnightmode'", SwitchCompat.class);
    swNightmodeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach clickSetting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    target.sw7 = Utils.findRequiredViewAsType(source, R.id.sw_7, "field 'sw7'", SwitchCompat.class);
    target.tvDownloadPath = Utils.findRequiredViewAsType(source, R.id.tv_download_path, "field 'tvDownloadPath'", TextView.class);
    target.ll_download_path = Utils.findRequiredViewAsType(source, R.id.ll_download_path, "field 'll_download_path'", LinearLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
    // The rows and text views from here on are click-only: no activity field, just a stored view
    // and a listener.
    view = Utils.findRequiredView(source, R.id.rl_sw_pip, "method 'clickSetting'");
    rlSwPipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sw_nightmode, "method 'clickSetting'");
    rlSwNightmodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sw_7, "method 'clickSetting'");
    rlSw7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rate, "method 'clickSetting'");
    tvRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'clickSetting'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'clickSetting'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickSetting'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the layout's views.
    target.swPip = null;
    target.swnightmode = null;
    target.sw7 = null;
    target.tvDownloadPath = null;
    target.ll_download_path = null;
    target.adContainer = null;
    target.tv_about = null;

    // Each listener is removed before the view reference is dropped, so the views no longer call
    // back into the released activity.
    swNightmodeView.setOnClickListener(null);
    swNightmodeView = null;
    rlSwPipView.setOnClickListener(null);
    rlSwPipView = null;
    rlSwNightmodeView.setOnClickListener(null);
    rlSwNightmodeView = null;
    rlSw7View.setOnClickListener(null);
    rlSw7View = null;
    tvRateView.setOnClickListener(null);
    tvRateView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
