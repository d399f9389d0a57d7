/*
 * Connects the home screen's views to a HomeFragment and sends six clickable views to one handler,
 * clickSearchHistory. The constructor finds each view by id under the given root, assigns five
 * typed fields on the target, and gives each clickable view a debouncing click listener, keeping
 * that view in its own field. unbind() undoes this and works only once: it clears the target's
 * fields, detaches every listener and drops the stored views, throwing on a second call.
 */
package com.drasavik.downloadvideoappfree.core.home;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.flexbox.FlexboxLayout;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  /**
   * The clickable views are stored here only so unbind can later remove the listeners set on them.
   */
  public View rlSearchWebView;

  public View firstSearchHistoryView;

  public View secondSearchHistoryView;

  public View thirdSearchHistoryView;

  public View fourthSearchHistoryView;

  public View fifthSearchHistoryView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id, and the description string names the field
    // and method in that error message.
    view = Utils.findRequiredView(source, R.id.rl_search_web, "field 'rlSearchWeb' and method 'clickSearchHistory'");
    target.rlSearchWeb = Utils.castView(view, R.id.rl_search_web, "field 'rlSearchWeb'", RelativeLayout.class);
    rlSearchWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same handler with the clicked view, so clickSearchHistory has
        // to tell them apart by the view's id.
        target.clickSearchHistory(p0);
      }
    });
    target.flHotSearch = Utils.findRequiredViewAsType(source, R.id.fl_hot_searches, "field 'flHotSearch'", FlexboxLayout.class);
    target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vp_no_top, "field 'vpNoTop'", VideoPlayerNoTop.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adContainer'", LinearLayout.class);
    target.prAds = Utils.findRequiredViewAsType(source, R.id.pr_ads, "field 'prAds'", RelativeLayout.class);
    // The remaining five ids get a listener only and no field on the target.
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'clickSearchHistory'");
    firstSearchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'clickSearchHistory'");
    secondSearchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rate_app, "method 'clickSearchHistory'");
    thirdSearchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'clickSearchHistory'");
    fourthSearchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'clickSearchHistory'");
    fifthSearchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call fails here, before it can touch the views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearchWeb = null;
    target.flHotSearch = null;
    target.vpNoTop = null;
    target.adContainer = null;
    target.prAds = null;

    // Removing the listeners before dropping the views keeps a later click from reaching a
    // fragment that is no longer bound.
    rlSearchWebView.setOnClickListener(null);
    rlSearchWebView = null;
    firstSearchHistoryView.setOnClickListener(null);
    firstSearchHistoryView = null;
    secondSearchHistoryView.setOnClickListener(null);
    secondSearchHistoryView = null;
    thirdSearchHistoryView.setOnClickListener(null);
    thirdSearchHistoryView = null;
    fourthSearchHistoryView.setOnClickListener(null);
    fourthSearchHistoryView = null;
    fifthSearchHistoryView.setOnClickListener(null);
    fifthSearchHistoryView = null;
  }
}
