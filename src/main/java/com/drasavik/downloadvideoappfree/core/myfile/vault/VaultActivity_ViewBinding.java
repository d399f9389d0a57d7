/*
 * A ButterKnife binding for VaultActivity looks up ten views in the activity's layout and writes
 * them into its fields. It wires the locker row and the three toolbar icons to clickVault through
 * debouncing click listeners. Those four views are also kept here so unbind can detach their
 * listeners after the activity's fields are nulled. unbind may succeed once, and a second call
 * throws.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.widget.DisableViewPager;

public class VaultActivity_ViewBinding implements Unbinder {
    /**
     * This is non-null until unbind, which checks it to detect a repeated call.
     */
    public VaultActivity target;
    /**
     * These are the four clickable views, kept only for detaching listeners in unbind.
     */
    public View llVaultLockerView;
    public View imVaultBackView;
    public View imVaultChooseView;
    public View imVaultSettingView;

    /**
     * Every lookup is required, so a missing id or a view of the wrong type throws while binding,
     * before any click can happen.
     */
    public VaultActivity_ViewBinding(VaultActivity vaultActivity, View view) {
        this.target = vaultActivity;
        vaultActivity.tl_vault = Utils.findRequiredViewAsType(view, R.id.tl_vault, "field 'tl_vault'", TabLayout.class);
        vaultActivity.vp_vault = Utils.findRequiredViewAsType(view, R.id.vp_vault, "field 'vp_vault'", DisableViewPager.class);
        // This view is both a field and a click source, which is why the description names the
        // field and clickVault.
        View lockerButton = Utils.findRequiredView(view, R.id.ll_vault_locker, "field 'll_vault_locker' and method 'clickVault'");
        vaultActivity.ll_vault_locker = Utils.castView(lockerButton, R.id.ll_vault_locker, "field 'll_vault_locker'", LinearLayout.class);
        this.llVaultLockerView = lockerButton;
        lockerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // clickVault switches on the id of the view passed here.
                vaultActivity.clickVault(view);
            }
        });
        vaultActivity.fl_vault = Utils.findRequiredViewAsType(view, R.id.fl_vault, "field 'fl_vault'", FrameLayout.class);
        vaultActivity.tv_title_vault = Utils.findRequiredViewAsType(view, R.id.tv_title_vault, "field 'tv_title_vault'", TextView.class);
        View backButton = Utils.findRequiredView(view, R.id.im_vault_back, "field 'im_vault_back' and method 'clickVault'");
        vaultActivity.im_vault_back = Utils.castView(backButton, R.id.im_vault_back, "field 'im_vault_back'", ImageView.class);
        this.imVaultBackView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                vaultActivity.clickVault(view);
            }
        });
        View chooseButton = Utils.findRequiredView(view, R.id.im_vault_choose, "field 'im_vault_choose' and method 'clickVault'");
        vaultActivity.im_vault_choose = Utils.castView(chooseButton, R.id.im_vault_choose, "field 'im_vault_choose'", ImageView.class);
        this.imVaultChooseView = chooseButton;
        chooseButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                vaultActivity.clickVault(view);
            }
        });
        View settingButton = Utils.findRequiredView(view, R.id.im_vault_setting, "field 'im_vault_setting' and method 'clickVault'");
        vaultActivity.im_vault_setting = Utils.castView(settingButton, R.id.im_vault_setting, "field 'im_vault_setting'", ImageView.class);
        this.imVaultSettingView = settingButton;
        settingButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                vaultActivity.clickVault(view);
            }
        });
        // These are bound last, and setupSlidingPanel and playbackListener use them.
        vaultActivity.musicController = Utils.findRequiredViewAsType(view, R.id.musicController, "field 'musicController'", MusicController.class);
        vaultActivity.sliding = Utils.findRequiredViewAsType(view, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
    }

    /**
     * The activity's fields are nulled first, then each clickable view loses its listener and the
     * binding drops its reference.
     */
    @CallSuper
    public void unbind() {
        VaultActivity vaultActivity = this.target;
        if (vaultActivity != null) {
            this.target = null;
            vaultActivity.tl_vault = null;
            vaultActivity.vp_vault = null;
            vaultActivity.ll_vault_locker = null;
            vaultActivity.fl_vault = null;
            vaultActivity.tv_title_vault = null;
            vaultActivity.im_vault_back = null;
            vaultActivity.im_vault_choose = null;
            vaultActivity.im_vault_setting = null;
            vaultActivity.musicController = null;
            vaultActivity.sliding = null;
            // Removing the listener stops later clicks from reaching the released activity.
            this.llVaultLockerView.setOnClickListener((View.OnClickListener) null);
            this.llVaultLockerView = null;
            this.imVaultBackView.setOnClickListener((View.OnClickListener) null);
            this.imVaultBackView = null;
            this.imVaultChooseView.setOnClickListener((View.OnClickListener) null);
            this.imVaultChooseView = null;
            this.imVaultSettingView.setOnClickListener((View.OnClickListener) null);
            this.imVaultSettingView = null;
            return;
        }
        // This is reached only when target was already cleared by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
