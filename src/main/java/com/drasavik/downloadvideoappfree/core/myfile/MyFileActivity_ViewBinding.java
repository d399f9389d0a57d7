/*
 * Binds the activity's music controller and sliding panel fields from the root view. unbind sets
 * both to null and throws if it is called a second time.
 */
package com.drasavik.downloadvideoappfree.core.myfile;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.service.music.MusicController;

public class MyFileActivity_ViewBinding implements Unbinder {
  public MyFileActivity target;

  public MyFileActivity_ViewBinding(MyFileActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the expected type.
    target.musicController = Utils.findRequiredViewAsType(source, R.id.music_controller, "field 'musicController'", MusicController.class);
    target.sliding = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding'", SlidingUpPanelLayout.class);
  }

  @Override
  public void unbind() {
    MyFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicController = null;
    target.sliding = null;
  }
}
