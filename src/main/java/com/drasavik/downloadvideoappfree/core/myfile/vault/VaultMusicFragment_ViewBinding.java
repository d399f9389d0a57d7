/*
 * Binds VaultMusicFragment's RecyclerView and empty-state layout from the inflated root, failing
 * if either id is missing or of another type, and sets both back to null on unbind.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VaultMusicFragment_ViewBinding implements Unbinder {
    public VaultMusicFragment target;

    public VaultMusicFragment_ViewBinding(VaultMusicFragment target, View source) {
        this.target = target;
        target.rcMyFileMusic = Utils.findRequiredViewAsType(source, R.id.rcMyFileMusic, "field 'rcMyFileMusic'", RecyclerView.class);
        target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VaultMusicFragment target = this.target;
        // target is nulled by the first unbind, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcMyFileMusic = null;
        target.list_empty_view = null;
    }
}
