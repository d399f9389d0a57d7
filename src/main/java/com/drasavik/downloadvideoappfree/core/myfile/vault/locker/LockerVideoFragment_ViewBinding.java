package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

public class LockerVideoFragment_ViewBinding implements Unbinder {
    public LockerVideoFragment target;

    public View clickView;

    /**
     * Clicks on llAllItems are routed to clickLockerVideos, whose id check matches this view.
     */
    public LockerVideoFragment_ViewBinding(final LockerVideoFragment target, View source) {
        this.target = target;

        target.list_empty_view = Utils.findRequiredViewAsType(source, 2131362520, "field 'list_empty_view'", LinearLayout.class);
        target.imAllItems = Utils.findRequiredViewAsType(source, 2131362418, "field 'imAllItems'", ImageView.class);
        View view = Utils.findRequiredView(source, 2131362525, "field 'llAllItems' and method 'clickLockerVideos'");

        target.llAllItems = Utils.castView(view , 2131362525, "field 'llAllItems'", LinearLayout.class);
        // The clicked view is kept here so that unbind() can clear its listener.
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLockerVideos(v);
            }
        });
        target.rvLockerVideos = Utils.findRequiredViewAsType(source, 2131363052, "field 'rvLockerVideos'", RecyclerView.class);
    }

    public void unbind() {
        LockerVideoFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.list_empty_view = null;
        target.imAllItems = null;
        target.llAllItems = null;
        target.rvLockerVideos = null;
        if (clickView != null) {
            clickView.setOnClickListener(null);
            clickView = null;
        }
    }
}
