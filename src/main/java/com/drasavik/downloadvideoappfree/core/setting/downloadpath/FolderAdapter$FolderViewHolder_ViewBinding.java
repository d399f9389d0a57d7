/*
 * Binds a FolderViewHolder's tvFolder to the tv_folder view in its item layout and clears it again
 * on unbind, which may run only once.
 */
package com.drasavik.downloadvideoappfree.core.setting.downloadpath;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class FolderAdapter$FolderViewHolder_ViewBinding implements Unbinder {
    public FolderAdapter.FolderViewHolder target;

    public FolderAdapter$FolderViewHolder_ViewBinding(FolderAdapter.FolderViewHolder source, View view) {
        this.target = source;
        // Throws if the item layout lacks tv_folder or that view is not a TextView.
        source.tvFolder = Utils.findRequiredViewAsType(view, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        FolderAdapter.FolderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFolder = null;
    }
}
