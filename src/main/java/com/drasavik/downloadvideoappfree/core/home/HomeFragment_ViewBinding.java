package com.drasavik.downloadvideoappfree.core.home;

import binding.ClickListener;
import binding.ViewBinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

/**
 * Binds the home screen's views and click handlers onto HomeFragment. Every click listener here
 * calls the same clickSearchHistory, so that method must tell the views apart by the View it
 * receives.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  /**
   * Each View field keeps a reference to a view that had a click listener attached in the
   * constructor.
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
    // rlSearchWeb is both a bound field and a click source. The view is looked up once and reused
    // for the cast and the listener.
    view = ViewBinder.findRequiredView(source, 2131363035, "field 'rlSearchWeb' and method 'clickSearchHistory'");
    target.rlSearchWeb = ViewBinder.castView(view, 2131363035, "field 'rlSearchWeb'", RelativeLayout.class);
    rlSearchWebView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    // These four views are only assigned to fields and get no click handling.
    target.flHotSearch = ViewBinder.findRequiredViewAsType(source, 2131362366, "field 'flHotSearch'", FlexboxLayout.class);
    target.vpNoTop = ViewBinder.findRequiredViewAsType(source, 2131363612, "field 'vpNoTop'", VideoPlayerNoTop.class);
    target.adContainer = ViewBinder.findRequiredViewAsType(source, 2131361870, "field 'adContainer'", LinearLayout.class);
    target.prAds = ViewBinder.findRequiredViewAsType(source, 2131362959, "field 'prAds'", RelativeLayout.class);
    // The five history entries below have no field on the target. They exist here only to forward
    // clicks to clickSearchHistory.
    view = ViewBinder.findRequiredView(source, 2131363033, "method 'clickSearchHistory'");
    firstSearchHistoryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = ViewBinder.findRequiredView(source, 2131362548, "method 'clickSearchHistory'");
    secondSearchHistoryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = ViewBinder.findRequiredView(source, 2131362551, "method 'clickSearchHistory'");
    thirdSearchHistoryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = ViewBinder.findRequiredView(source, 2131362556, "method 'clickSearchHistory'");
    fourthSearchHistoryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
    view = ViewBinder.findRequiredView(source, 2131362555, "method 'clickSearchHistory'");
    fifthSearchHistoryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchHistory(p0);
      }
    });
  }
}
