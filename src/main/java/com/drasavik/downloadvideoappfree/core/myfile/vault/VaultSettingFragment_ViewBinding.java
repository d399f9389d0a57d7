/*
 * Binds VaultSettingFragment's switch and its change-password and security-email rows, and sends
 * taps on these and on the lock-file row to clickVaultSetting. Each view is looked up as required,
 * so a missing id fails the binding, and each gets ButterKnife's DebouncingOnClickListener. The
 * four views are kept in this binding so unbind can detach their listeners after nulling the
 * fragment's fields; a second unbind throws.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class VaultSettingFragment_ViewBinding implements Unbinder {
    public VaultSettingFragment target;
    /**
     * Holds the switch view with id sw_vault_pass, apart from the fragment field of the same name.
     */
    public View sw_vault_pass;
    public View changePassView;
    public View securityEmailView;
    /**
     * Holds the lock-file row, id ll_lock_file, which has no field on the fragment.
     */
    public View vaultPassView;

    public VaultSettingFragment_ViewBinding(final VaultSettingFragment target, View source) {
        this.target = target;
        // The local named ll_lock_file holds the view with id sw_vault_pass; the lock-file row
        // itself is looked up later as llLockFile.
        View ll_lock_file = Utils.findRequiredView(source, R.id.sw_vault_pass, "field 'sw_vault_pass' and method 'clickVaultSetting'");
        target.sw_vault_pass = Utils.castView(ll_lock_file, R.id.sw_vault_pass, "field 'sw_vault_pass'", SwitchCompat.class);
        sw_vault_pass = ll_lock_file;
        ll_lock_file.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSetting(view);
            }
        });
        View ll_update_password = Utils.findRequiredView(source, R.id.ll_update_password, "field 'llChangePass' and method 'clickVaultSetting'");
        target.llChangePass = Utils.castView(ll_update_password, R.id.ll_update_password, "field 'llChangePass'", LinearLayout.class);
        changePassView = ll_update_password;
        ll_update_password.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSetting(view);
            }
        });
        View ll_security_email = Utils.findRequiredView(source, R.id.ll_security_email, "field 'llSecurityEmail' and method 'clickVaultSetting'");
        target.llSecurityEmail = Utils.castView(ll_security_email, R.id.ll_security_email, "field 'llSecurityEmail'", LinearLayout.class);
        securityEmailView = ll_security_email;
        ll_security_email.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSetting(view);
            }
        });
        // Only a click is bound here; clickVaultSetting handles this id together with the switch.
        View llLockFile = Utils.findRequiredView(source, R.id.ll_lock_file, "method 'clickVaultSetting'");
        this.vaultPassView = llLockFile;
        llLockFile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickVaultSetting(view);
            }
        });
    }

    @Override
    public void unbind() {
        VaultSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sw_vault_pass = null;
        target.llChangePass = null;
        target.llSecurityEmail = null;

        // These are the binding's own fields, not the fragment's, so they are still set after the
        // lines above.
        sw_vault_pass.setOnClickListener(null);
        sw_vault_pass = null;
        changePassView.setOnClickListener(null);
        changePassView = null;
        securityEmailView.setOnClickListener(null);
        securityEmailView = null;
        vaultPassView.setOnClickListener(null);
        vaultPassView = null;
    }
}
