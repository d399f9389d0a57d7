/*
 * Binds LockerActivity's tab layout, pager and lock label, and routes both the lock label and the
 * back icon to clickLocker, which tells them apart by view id. Both handlers are ButterKnife
 * DebouncingOnClickListener instances, which ignore a click that closely follows another. unbind
 * detaches the listeners and nulls every field.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.material.tabs.TabLayout;

public class LockerActivity_ViewBinding implements Unbinder {
	public LockerActivity target;
	public View lockVaultView;
	public View backView;

	public LockerActivity_ViewBinding(final LockerActivity activity, View source) {
		this.target = activity;
		activity.tlLocker = Utils.findRequiredViewAsType(source, R.id.tl_locker, "field 'tlLocker'", TabLayout.class);
		activity.vpLocker = Utils.findRequiredViewAsType(source, R.id.vp_locker, "field 'vpLocker'", ViewPager.class);
		// The view is looked up once as a plain View so it serves as both the typed field and the
		// click source; castView then checks that it is a TextView.
		View view = Utils.findRequiredView(source, R.id.tv_lock_vault, "field 'tvLockVault' and method 'clickLocker'");
		activity.tvLockVault = Utils.castView(view, R.id.tv_lock_vault, "field 'tvLockVault'", TextView.class);
		this.lockVaultView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				activity.clickLocker(clicked);
			}
		});
		(this.backView = Utils.findRequiredView(source, R.id.im_vault_back, "method 'clickLocker'"))
						.setOnClickListener(new DebouncingOnClickListener() {
							public void doClick(View clicked) {
								activity.clickLocker(clicked);
							}
						});
	}

	/**
	 * target is nulled on the first call, so a second call throws IllegalStateException.
	 */
	public void unbind() {
		LockerActivity activity = this.target;
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			activity.tlLocker = null;
			activity.vpLocker = null;
			activity.tvLockVault = null;
			this.lockVaultView.setOnClickListener(null);
			this.lockVaultView = null;
			this.backView.setOnClickListener(null);
			this.backView = null;
		}
	}
}
