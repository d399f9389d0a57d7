/*
 * Binds VaultPasswordActivity's title, message and PasswordView fields from its root view, each
 * lookup failing if the id is missing or of another type; unbind clears all three and throws if
 * called twice.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VaultPasswordActivity_ViewBinding implements Unbinder {
    public VaultPasswordActivity target;

    public VaultPasswordActivity_ViewBinding(VaultPasswordActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        // Cast like the TextViews, so the layout must declare this id with a PasswordView.
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.passwordView, "field 'passwordView'", PasswordView.class);
    }

    @Override
    public void unbind() {
        VaultPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMessage = null;
        target.passwordView = null;
    }
}
