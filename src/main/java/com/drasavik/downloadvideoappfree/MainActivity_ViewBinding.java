package com.drasavik.downloadvideoappfree;

import binding.ViewBinder;

import android.view.View;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

/**
 * Assigns MainActivity's four view fields by id from source. The quoted string names the field in
 * the lookup.
 */
public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // source must be the inflated root that contains all four ids.
    target.nvMain = ViewBinder.findRequiredViewAsType(source, R.id.nvMain, "field 'nvMain'", AHBottomNavigation.class);
    target.musicController = ViewBinder.findRequiredViewAsType(source, R.id.musicController, "field 'musicController'", MusicController.class);
    target.sliding = ViewBinder.findRequiredViewAsType(source, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
    target.vpNoTop = ViewBinder.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);
  }
}
