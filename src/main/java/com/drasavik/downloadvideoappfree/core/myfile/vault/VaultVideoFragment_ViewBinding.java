/*
 * Wires VaultVideoFragment's list and empty-view fields to the inflated layout and nulls them
 * again on unbind.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VaultVideoFragment_ViewBinding implements Unbinder {
    public VaultVideoFragment target;

    /**
     * findRequiredViewAsType throws if a view is missing from source or has another type, so
     * binding either sets both fields or fails.
     */
    public VaultVideoFragment_ViewBinding(VaultVideoFragment target, View source) {
        this.target = target;

        target.rcMyFileVideo = Utils.findRequiredViewAsType(source, R.id.rcMyFileVideo, "field 'rcMyFileVideo'", RecyclerView.class);
        target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
    }

    /**
     * target is nulled on the first call, so a repeat call throws IllegalStateException.
     */
    public void unbind() {
        VaultVideoFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        else {
            this.target = null;

            target.rcMyFileVideo = null;
            target.list_empty_view = null;
        }
    }
}
