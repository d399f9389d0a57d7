/*
 * Connects DownloadPathFragment to its layout. The constructor looks up each required view in
 * source by id and stores it in the fragment's fields. It routes clicks on the path text, the up
 * button and the choose button to clickDownloadPath through DebouncingOnClickListener. The three
 * clickable views are also kept here so unbind can detach their listeners; unbind clears them and
 * the fragment's view fields and may run only once per binding.
 */
package com.drasavik.downloadvideoappfree.core.setting.downloadpath;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class DownloadPathFragment_ViewBinding implements Unbinder {
    public DownloadPathFragment target;

    public View tvDownloadPathView;
    public View upButtonView;
    public View chooseButtonView;

    public DownloadPathFragment_ViewBinding(DownloadPathFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from the layout, and the description names
        // the field and method that needed it.
        View view = Utils.findRequiredView(source, R.id.tv_download_path, "field 'tvDownloadPath' and method 'clickDownloadPath'");
        target.tvDownloadPath = Utils.castView(view, R.id.tv_download_path, "field 'tvDownloadPath'", TextView.class);
        tvDownloadPathView = view;
        // The debouncing listener drops rapid repeated clicks before they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownloadPath(p0);
            }
        });
        target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
        target.tvCurrentSize = Utils.findRequiredViewAsType(source, R.id.tv_current_size, "field 'tvCurrentSize'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_total_size, "field 'tvTotalSize'", TextView.class);
        target.sbStatus = Utils.findRequiredViewAsType(source, R.id.sb_status, "field 'sbStatus'", SeekBar.class);
        // The up and choose buttons have no fields in the fragment, so only their listeners are
        // wired.
        view = Utils.findRequiredView(source, R.id.btn_up, "method 'clickDownloadPath'");
        upButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownloadPath(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_choose, "method 'clickDownloadPath'");
        chooseButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownloadPath(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DownloadPathFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDownloadPath = null;
        target.rvFolders = null;
        target.tvCurrentSize = null;
        target.tvTotalSize = null;
        target.sbStatus = null;

        // Listeners are removed so the views stop calling into a fragment whose view fields are
        // now null.
        tvDownloadPathView.setOnClickListener(null);
        tvDownloadPathView = null;
        upButtonView.setOnClickListener(null);
        upButtonView = null;
        chooseButtonView.setOnClickListener(null);
        chooseButtonView = null;
    }
}
