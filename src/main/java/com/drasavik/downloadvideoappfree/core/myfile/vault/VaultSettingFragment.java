/*
 * Settings page for the vault lock that opens the password screen or the security email screen
 * depending on whether a password is stored. onResume sets the switch from the stored password and
 * dims the change-password and security-email rows to 0.3 alpha when it is empty. The dimmed rows
 * still take taps but do nothing until a password exists.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.drasavik.downloadvideoappfree.R;

import app.core.BaseFragment;

import analytics.AppFlags;

@SuppressLint("NonConstantResourceId")
public class VaultSettingFragment extends BaseFragment {
    @BindView(R.id.ll_update_password)
    LinearLayout llChangePass;
    @BindView(R.id.ll_security_email)
    LinearLayout llSecurityEmail;
    @BindView(R.id.sw_vault_pass)
    SwitchCompat sw_vault_pass;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vault_setting;
    }

    @Override
    public void setupViews() {
    }

    @OnClick({R.id.sw_vault_pass, R.id.ll_update_password, R.id.ll_security_email, R.id.ll_lock_file})
    @SuppressLint("NonConstantResourceId")
    public void clickVaultSetting(View source) {
        switch (source.getId()) {
            case R.id.ll_lock_file:
            case R.id.sw_vault_pass:
                // True only when no password is stored, e.g. an empty password gives true and a
                // set one false; the lock row and the switch share this path.
                AppFlags.isShowInterstitial = prefs.getPassword().length() != 0 ? false : true;
                startActivity(new Intent(context, VaultPasswordActivity.class));
                return;
            case R.id.ll_security_email:
                if (prefs.getPassword().length() != 0)
                    startActivity(new Intent(context, VaultSecurityEmailActivity.class));
                return;
            case R.id.ll_update_password:
                if (prefs.getPassword().length() != 0) {
                    AppFlags.isShowInterstitial = true;
                    startActivity(new Intent(context, VaultPasswordActivity.class));
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tapping the switch toggles it on its own, so this resync on return keeps it matching the
        // stored password.
        sw_vault_pass.setChecked(prefs.getPassword().length() != 0);
        if (prefs.getPassword().length() == 0) {
            llChangePass.setAlpha(0.3f);
            llSecurityEmail.setAlpha(0.3f);
            return;
        }
        llChangePass.setAlpha(1.0f);
        llSecurityEmail.setAlpha(1.0f);
    }
}
