/*
 * Hosts PasswordView for setting, checking or removing the vault password and closes with the exit
 * transition when done. The view is seeded with the stored password, and its callbacks drive the
 * rest: a confirmed password is stored, a verified one is replaced with an empty string, and
 * messages fill the title and message views. The back key is consumed and replaced by a
 * PasswordStateListener, so what back does depends on what PasswordView reports through it.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import analytics.ActivityTransitions;

import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class VaultPasswordActivity extends BaseActivity {
    @BindView(R.id.passwordView)
    PasswordView passwordView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vault_password;
    }

    @Override
    public void initViews() {
        passwordView.setPassword(activityDelegate.getPassword());
        // Every callback except showMessage finishes the activity.
        passwordView.setCallback(new PasswordView.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                activityDelegate.setPassword(password);
                finish();
                ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
            }

            @Override
            public void onPasswordVerified() {
                // An empty string is what VaultSettingFragment reads as no password, so verifying
                // here turns the lock off.
                activityDelegate.setPassword("");
                finish();
                ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
            }

            @Override
            public void showMessage(String title, String message) {
                tvTitle.setText(title);
                tvMessage.setText(message);
            }

            @Override
            public void onUnlockSucceeded() {
                finish();
                ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fresh listener is set on each back press; only a mismatch opens MainActivity, and
            // the other two outcomes just finish.
            passwordView.setStateListener(new PasswordView.PasswordStateListener() {
                @Override
                public void onNoPasswordSet() {
                    finish();
                    ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
                }

                @Override
                public void onMismatch() {
                    Intent intent = new Intent(VaultPasswordActivity.this, MainActivity.class);
                    // Intent.FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                    // MainActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
                }

                @Override
                public void onRetry() {
                    finish();
                    ActivityTransitions.applyExitTransition(VaultPasswordActivity.this);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
