/*
 * Binds LockerMusicFragment's empty view, select-all icon, select-all row and list, and routes
 * clicks on the row to clickLockerMusics through a debouncing listener. unbind nulls the fields
 * and detaches that listener.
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

public class LockerMusicFragment_ViewBinding implements Unbinder {
    public LockerMusicFragment target;
    public View allItemsView;

    public LockerMusicFragment_ViewBinding(final LockerMusicFragment fragment, View source) {
        this.target = fragment;
        // Each lookup throws if the id is missing from source or the view has the wrong type.
        fragment.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
        fragment.imAllItems = Utils.findRequiredViewAsType(source, R.id.imAllItems, "field 'imAllItems'", ImageView.class);
        // The row is fetched once as a View so it can be kept for unbind and also cast into
        // llAllItems.
        View view = Utils.findRequiredView(source, R.id.llAllItems, "field 'llAllItems' and method 'clickLockerMusics'");
        fragment.llAllItems = Utils.castView(view, R.id.llAllItems, "field 'llAllItems'", LinearLayout.class);
        this.allItemsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                fragment.clickLockerMusics(clicked);
            }
        });
        fragment.rvLockerMusics = Utils.findRequiredViewAsType(source, R.id.rvLockerMusics, "field 'rvLockerMusics'", RecyclerView.class);
    }

    /**
     * target is already null on a repeat call, so that call throws IllegalStateException; removing
     * the listener stops the row from calling into the fragment.
     */
    public void unbind() {
        LockerMusicFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragment.list_empty_view = null;
            fragment.imAllItems = null;
            fragment.llAllItems = null;
            fragment.rvLockerMusics = null;
            this.allItemsView.setOnClickListener(null);
            this.allItemsView = null;
        }
    }
}
