package com.drasavik.downloadvideoappfree.core.myfile.vault;

import binding.ClickListener;
import binding.ViewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

/**
 * All three views send clicks to clickVaultSecurityEmail, which branches on the view id.
 */
public class VaultSecurityEmailActivity_ViewBinding implements Unbinder {
    public VaultSecurityEmailActivity target;
    public View emailView;
    public View saveView;
    public View buttonView;

    public VaultSecurityEmailActivity_ViewBinding(final VaultSecurityEmailActivity target, View source) {
        this.target = target;
        View view = ViewBinder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail' and method 'clickVaultSecurityEmail'");
        target.tvEmail = ViewBinder.castView(view, R.id.tvEmail, "field 'tvEmail'", TextView.class);
        emailView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
        View view2 = ViewBinder.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'clickVaultSecurityEmail'");
        target.tvSave = ViewBinder.castView(view2, R.id.tvSave, "field 'tvSave'", TextView.class);
        saveView = view2;
        view2.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
        // ivBack needs only its click handler, so no field is bound for it.
        View view3 = ViewBinder.findRequiredView(source, R.id.ivBack, "method 'clickVaultSecurityEmail'");
        buttonView = view3;
        view3.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
    }
}
