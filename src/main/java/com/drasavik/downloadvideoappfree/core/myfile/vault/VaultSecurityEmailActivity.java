/*
 * Lets the user choose a Google account email to store as the vault's security email. The field
 * starts from the stored value; tapping it opens the account picker, and onActivityResult copies
 * the chosen account name into email and shows it. Save writes email through activityDelegate and
 * finishes. Back, by key or icon, finishes at once when an email is present and asks to discard
 * when none is, so a newly picked email is stored only by Save.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.AccountPicker;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;

import androidx.core.content.ContextCompat;

@SuppressLint("NonConstantResourceId")
public class VaultSecurityEmailActivity extends BaseActivity {
    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.tvSave)
    TextView tvSave;
    /**
     * Matched in onActivityResult to recognise the account picker's reply.
     */
    public int REQUEST_CODE_EMAIL = 1234;
    /**
     * Must be non-null: initViews, handleBack and onActivityResult all call length() on it.
     */
    public String email;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vault_security_email;
    }

    @Override
    public void initViews() {
        email = activityDelegate.getSecurityEmail();
        if (email.length() != 0) {
            showEmail();
        }
    }

    public final void handleBack() {
        // With no email, back asks for confirmation; with one, it leaves without saving.
        if (email.length() == 0) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    public final void saveEmail() {
        // Runs whether or not an email was chosen, so an empty value is stored when none was.
        activityDelegate.setSecurityEmail(email);
        Toast.makeText(this, getString(R.string.save_successfully_kt3), Toast.LENGTH_SHORT).show();
        finish();
    }

    @OnClick({R.id.tvEmail, R.id.tvSave, R.id.ivBack})
    public void clickVaultSecurityEmail(View source) {
        // Each bound view id maps to one action; any other id does nothing.
        switch (source.getId()) {
            case R.id.tvEmail:
                pickAccount();
                return;
            case R.id.tvSave:
                saveEmail();
                return;
            case R.id.ivBack:
                handleBack();
                return;
            default:
                return;
        }
    }

    public final void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_set_password_question_kt3)
                .setMessage(R.string.content_title_set_password_question_kt3)
                .setNegativeButton(getString(R.string.cancel_kt3).toUpperCase(), (dialog, which) -> onDialogCancel(dialog, which))
                .setPositiveButton(getString(R.string._discard_kt3).toUpperCase(), (dialog, which) -> onDiscardConfirmed(dialog, which))
                .create()
                .show();
    }

    public static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EMAIL) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // "authAccount" is the extra holding the chosen account's name; an unchanged
                    // name skips the redraw.
                    String latestEmail = data.getStringExtra("authAccount");
                    if (latestEmail != null && !latestEmail.equals(email)) {
                        email = latestEmail;
                        showEmail();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.switch_account_kt3), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED && email.length() == 0) {
                Toast.makeText(this, getString(R.string.no_account_kt3), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pickAccount() {
        // Offers only accounts of the two listed Google types, with nothing preselected and no
        // allowed-account list.
        startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null), REQUEST_CODE_EMAIL);
    }

    public final void showEmail() {
        tvEmail.setText(email);
        // Full opacity and the orange background mark that an email is now present.
        tvEmail.setAlpha(1.0f);
        tvSave.setBackground(ContextCompat.getDrawable(this, R.drawable.round_30_02_orange));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
