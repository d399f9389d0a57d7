/*
 * Wires LockerVideoFragment's view fields and its select-all click handler to the inflated layout,
 * and detaches them again in unbind(). The constructor finds each view by id and casts it,
 * throwing if a required view is missing, and routes clicks on the select-all row to
 * clickLockerVideos through ButterKnife's DebouncingOnClickListener, which drops repeated clicks
 * in quick succession. unbind() nulls the fields and removes the listener so the fragment no
 * longer reaches the views.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import com.drasavik.downloadvideoappfree.R;

public class LockerVideoFragment_ViewBinding implements Unbinder {
    public LockerVideoFragment target;

    public View clickView;

    public LockerVideoFragment_ViewBinding(final LockerVideoFragment target, View source) {
        this.target = target;

        target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
        target.imAllItems = Utils.findRequiredViewAsType(source, R.id.im_all_items, "field 'imAllItems'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.ll_all_items, "field 'llAllItems' and method 'clickLockerVideos'");

        target.llAllItems = Utils.castView(view , R.id.ll_all_items, "field 'llAllItems'", LinearLayout.class);
        // The clicked view is kept here so that unbind() can clear its listener.
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLockerVideos(v);
            }
        });
        target.rvLockerVideos = Utils.findRequiredViewAsType(source, R.id.rv_locker_videos, "field 'rvLockerVideos'", RecyclerView.class);
    }

    public void unbind() {
        LockerVideoFragment target = this.target;
        // Because target is cleared first, a second unbind() call returns here and does nothing.
        if (target == null) {
            return;
        }
        this.target = null;
        target.list_empty_view = null;
        target.imAllItems = null;
        target.llAllItems = null;
        target.rvLockerVideos = null;
        if (clickView != null) {
            // Removing the listener stops later clicks from reaching the fragment once its fields
            // are null.
            clickView.setOnClickListener(null);
            clickView = null;
        }
    }
}
