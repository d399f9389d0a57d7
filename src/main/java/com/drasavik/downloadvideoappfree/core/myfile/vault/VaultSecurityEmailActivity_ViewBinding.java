/*
 * Binds VaultSecurityEmailActivity's email and save text views and sends taps on them, and on the
 * back icon, to clickVaultSecurityEmail, which tells them apart by id. Each listener is
 * ButterKnife's DebouncingOnClickListener, which ignores further clicks until the main thread runs
 * the re-enable it posts after each click. The three views are also kept here, so unbind can
 * remove their listeners after clearing the activity's fields.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VaultSecurityEmailActivity_ViewBinding implements Unbinder {
    public VaultSecurityEmailActivity target;
    public View emailView;
    public View saveView;
    public View buttonView;

    public VaultSecurityEmailActivity_ViewBinding(final VaultSecurityEmailActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.tvEmail, "field 'tvEmail' and method 'clickVaultSecurityEmail'");
        target.tvEmail = Utils.castView(view, R.id.tvEmail, "field 'tvEmail'", TextView.class);
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'clickVaultSecurityEmail'");
        target.tvSave = Utils.castView(view2, R.id.tvSave, "field 'tvSave'", TextView.class);
        saveView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
        // The back icon has no field on the activity, so buttonView is the only reference used to
        // detach its listener.
        View view3 = Utils.findRequiredView(source, R.id.ivBack, "method 'clickVaultSecurityEmail'");
        buttonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSecurityEmail(view);
            }
        });
    }

    @Override
    public void unbind() {
        VaultSecurityEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEmail = null;
        target.tvSave = null;

        // These are the binding's own references, still set after the activity's fields were
        // nulled above.
        emailView.setOnClickListener(null);
        emailView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
