package com.drasavik.downloadvideoappfree.core.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;
import com.drasavik.downloadvideoappfree.core.setting.downloadpath.DownloadPathFragment;

import analytics.ActivityTransitions;
import analytics.Analytics;
import analytics.AppUtils;

/**
 * Settings screen for choosing where downloads go. It shows free and total space for the phone
 * and, when a card is present, for the SD card, and lets the user switch to the SD card or open a
 * download-path panel. settingState records whether that panel is open, and closeSetting uses it
 * so that Back first closes the panel and only then the screen. Choosing the SD card goes through
 * a confirmation dialog that saves the path, logs an analytics event and closes the screen.
 */
public class SelectDownloadActivity extends BaseActivity {

    @BindView(R.id.fl_setting)
    FrameLayout flSetting;
    @BindView(R.id.llSDCard)
    LinearLayout llSDCard;
    @BindView(R.id.txt_info_phone)
    TextView txt_info_phone;
    @BindView(R.id.txt_info_sd_card)
    TextView txt_info_sd_card;

    public Fragment currentFragment;
    /**
     * View.GONE means no panel is shown; clickSetting sets it to 0, the value of View.VISIBLE,
     * when the panel opens.
     */
    public int settingState = View.GONE;

    @Override
    public int getLayoutId() {
        // Layout of this screen
        return R.layout.activity_select_download;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        // Without a card the SD row is hidden, but its space label is still filled below.
        if (AppUtils.hasSdCard(context)) {
            llSDCard.setVisibility(View.VISIBLE);
        } else {
            llSDCard.setVisibility(View.GONE);
        }
        // Each label reads "free / total", the two helper values joined by a slash.
        txt_info_phone.setText(AppUtils.getPhoneFreeSpace() + " / " + AppUtils.getPhoneTotalSpace());
        txt_info_sd_card.setText(AppUtils.getSdCardFreeSpace(context) + " / " + AppUtils.getSdCardTotalSpace(context));
    }

    /**
     * State is reset along with the visibility, so the next Back press finishes the screen instead
     * of trying to close the panel again.
     */
    public final void hideSettingFragment() {
        this.settingState = View.GONE;
        flSetting.setVisibility(View.GONE);
        removeFragment(getSupportFragmentManager(), this.currentFragment);
    }

    /**
     * true always finishes; false finishes only when no panel is open. Example: with the panel
     * open, Back calls closeSetting(false), settingState is 0, so hideSettingFragment runs and the
     * screen stays.
     */
    public void closeSetting(boolean closeActivity) {
        if (closeActivity) {
            finish();
            ActivityTransitions.applyNoTransition(this);
        } else if (this.settingState == View.GONE) {
            finish();
            ActivityTransitions.applyNoTransition(this);
        } else {
            hideSettingFragment();
        }
    }

    public final void showSdCardDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog is created before its content view exists; setView on the created dialog
            // still takes effect because show comes after it.
            AlertDialog dialog = builder.create();
            // Confirmation dialog for switching downloads to the SD card
            View dialogView =
                    LayoutInflater.from(context)
                            .inflate(R.layout.dialog_select_sd_card, null);
            dialogView
                    .findViewById(R.id.btnCancel)
                    .setOnClickListener(
                            view -> dismissDialog(dialog, view));
            dialogView
                    .findViewById(R.id.btnOk)
                    .setOnClickListener(
                            view -> onSdCardSelected(dialog, view));
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void onSdCardSelected(AlertDialog dialog, View view) {
        dialog.dismiss();
        // The path is stored before the screen closes, and the same path string is attached under
        // "path" to the analytics event.
        activityDelegate.setDownloadPath(AppUtils.getSdCardPath(context));
        Bundle bundle = new Bundle();
        bundle.putString("path", AppUtils.getSdCardPath(context));
        Analytics.getInstance().logEvent2(context, "USER_USE_SDCARD", bundle);
        closeSetting(true);
    }

    @OnClick({R.id.llSDCard, R.id.close_button, R.id.setting_button})
    public void clickSetting(View view) {
        // Close finishes the screen outright, the settings button opens the panel with a new
        // DownloadPathFragment each time, and the SD row opens the confirmation dialog.
        int i = view.getId();
        if (i != R.id.close_button) {
            if (i != R.id.setting_button) {
                if (i == R.id.llSDCard) {
                    showSdCardDialog();
                }
            } else {
                this.settingState = 0;
                this.flSetting.setVisibility(View.VISIBLE);
                this.currentFragment = new DownloadPathFragment();
                replaceFragment(getSupportFragmentManager(), R.id.fl_setting, this.currentFragment);
            }
        } else {
            closeSetting(true);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        closeSetting(false);
        return true;
    }
}
