/*
 * Binds MyFileFragment's tab layout, pager, four toolbar icons and title text from the root view.
 * Clicks on the four icons go to clickMyFile through debouncing listeners. The clickable views are
 * also kept in fields of this class so that unbind, after clearing the target's fields, can remove
 * their listeners. unbind throws if it runs a second time.
 */
package com.drasavik.downloadvideoappfree.core.myfile;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.material.tabs.TabLayout;
import com.drasavik.downloadvideoappfree.widget.DisableViewPager;

public class MyFileFragment_ViewBinding implements Unbinder {
  public MyFileFragment target;

  public View imgLockView;

  public View imgMoreView;

  public View imgChoseFileView;

  public View imClearCheckView;

  public MyFileFragment_ViewBinding(final MyFileFragment target, View source) {
    this.target = target;

    View view;
    target.tlMyFile = Utils.findRequiredViewAsType(source, R.id.tl_my_file, "field 'tlMyFile'", TabLayout.class);
    target.vpMyFile = Utils.findRequiredViewAsType(source, R.id.vp_my_file, "field 'vpMyFile'", DisableViewPager.class);
    // The view is found once and then cast, so the same view serves as the field and as the click
    // source. The cast throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_lock, "field 'imgLock' and method 'clickMyFile'");
    target.imgLock = Utils.castView(view, R.id.img_lock, "field 'imgLock'", ImageView.class);
    imgLockView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls clickMyFile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFile(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "field 'imgMore' and method 'clickMyFile'");
    target.imgMore = Utils.castView(view, R.id.img_more, "field 'imgMore'", ImageView.class);
    imgMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFile(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_chose_file, "field 'img_chose_file' and method 'clickMyFile'");
    target.img_chose_file = Utils.castView(view, R.id.img_chose_file, "field 'img_chose_file'", ImageView.class);
    imgChoseFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFile(p0);
      }
    });
    // The title text gets a field only and no click listener.
    target.tv_title_my_files = Utils.findRequiredViewAsType(source, R.id.tv_title_my_files, "field 'tv_title_my_files'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_clear_check, "field 'im_clear_check' and method 'clickMyFile'");
    target.im_clear_check = Utils.castView(view, R.id.im_clear_check, "field 'im_clear_check'", ImageView.class);
    imClearCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFile(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFileFragment target = this.target;
    // A second call throws here, before touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMyFile = null;
    target.vpMyFile = null;
    target.imgLock = null;
    target.imgMore = null;
    target.img_chose_file = null;
    target.tv_title_my_files = null;
    target.im_clear_check = null;

    // The listeners are removed so a click after unbinding does not call into the fragment.
    imgLockView.setOnClickListener(null);
    imgLockView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
    imgChoseFileView.setOnClickListener(null);
    imgChoseFileView = null;
    imClearCheckView.setOnClickListener(null);
    imClearCheckView = null;
  }
}
