package com.drasavik.downloadvideoappfree.core.myfile;

import binding.ViewBinder;

import android.view.View;

import butterknife.Unbinder;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.service.music.MusicController;

/**
 * MyFileActivity dereferences both fields without null checks, so the layout passed as source must
 * contain both ids.
 */
public class MyFileActivity_ViewBinding implements Unbinder {
  public MyFileActivity target;

  public MyFileActivity_ViewBinding(MyFileActivity target, View source) {
    this.target = target;

    target.musicController = ViewBinder.findRequiredViewAsType(source, 2131362858, "field 'musicController'", MusicController.class);
    target.sliding = ViewBinder.findRequiredViewAsType(source, 2131363098, "field 'sliding'", SlidingUpPanelLayout.class);
  }
}
