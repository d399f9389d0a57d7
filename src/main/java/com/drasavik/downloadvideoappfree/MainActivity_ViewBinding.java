/*
 * Binds MainActivity's bottom navigation, music controller, sliding panel and no-top video player
 * from a root view into its fields, using ButterKnife's required-view lookups. unbind nulls those
 * fields again; the constructor has to run first, and calling unbind a second time throws.
 */
package com.drasavik.downloadvideoappfree;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and
    // names the field in the message.
    target.nvMain = Utils.findRequiredViewAsType(source, R.id.nvMain, "field 'nvMain'", AHBottomNavigation.class);
    target.musicController = Utils.findRequiredViewAsType(source, R.id.musicController, "field 'musicController'", MusicController.class);
    target.sliding = Utils.findRequiredViewAsType(source, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
    target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nvMain = null;
    target.musicController = null;
    target.sliding = null;
    target.vpNoTop = null;
  }
}
