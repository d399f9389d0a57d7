package com.drasavik.downloadvideoappfree;

import binding.ViewBinder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // This is the view the splash animation scales; it is looked up by R.id.img_splash.
    target.imgSplash = ViewBinder.findRequiredViewAsType(source, R.id.img_splash, "field 'imgSplash'", ImageView.class);
  }
}
