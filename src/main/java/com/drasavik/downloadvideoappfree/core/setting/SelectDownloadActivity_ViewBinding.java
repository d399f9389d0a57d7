package com.drasavik.downloadvideoappfree.core.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;

/**
 * Connects SelectDownloadActivity to its layout: it finds the needed views in the root view,
 * stores them into the activity's fields and routes clicks on three views to clickSetting. The
 * clickable views are also kept here so that unbind can remove their listeners after nulling the
 * activity's fields. Unbind can run only once.
 */
public class SelectDownloadActivity_ViewBinding implements Unbinder {
    public SelectDownloadActivity target;
    public View llSDCardView;
    public View closeButtonView;
    public View settingButtonView;

    public SelectDownloadActivity_ViewBinding(SelectDownloadActivity target, View source) {
        this.target = target;

        // The SD card row is both a field and a click target, so it is looked up once, cast for
        // the field and then given a listener.
        View view = Utils.findRequiredView(source, R.id.llSDCard, "field 'llSDCard' and method 'clickSetting'");
        target.llSDCard = Utils.castView(view, R.id.llSDCard, "field 'llSDCard'", LinearLayout.class);
        llSDCardView = view;
        // The debouncing listener drops rapid repeated clicks, so a quick double tap reaches
        // clickSetting only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.clickSetting(v);
                    }
                });

        target.txt_info_phone = Utils.findRequiredViewAsType(source, R.id.txt_info_phone, "field 'txt_info_phone'", TextView.class);
        target.txt_info_sd_card = Utils.findRequiredViewAsType(source, R.id.txt_info_sd_card, "field 'txt_info_sd_card'", TextView.class);
        target.flSetting = Utils.findRequiredViewAsType(source, R.id.fl_setting, "field 'flSetting'", FrameLayout.class);

        // The close and settings buttons have no field in the activity, so the lookup result is
        // kept only here, for unbind.
        view = Utils.findRequiredView(source, R.id.close_button, "method 'clickSetting'");
        closeButtonView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.clickSetting(v);
                    }
                });

        view = Utils.findRequiredView(source, R.id.setting_button, "method 'clickSetting'");
        settingButtonView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.clickSetting(v);
                    }
                });
    }

    @Override
    public void unbind() {
        SelectDownloadActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llSDCard = null;
        target.txt_info_phone = null;
        target.txt_info_sd_card = null;
        target.flSetting = null;

        // Listeners are removed so these views no longer call into the activity after unbinding.
        llSDCardView.setOnClickListener(null);
        llSDCardView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        settingButtonView.setOnClickListener(null);
        settingButtonView = null;
    }
}
