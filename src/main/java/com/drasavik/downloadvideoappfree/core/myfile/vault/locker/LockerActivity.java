/*
 * Hosts the locker screen: a two-tab pager with a video page and an audio page, plus one lock
 * button whose label tracks how many items are checked. Pages report check changes as signed
 * deltas to updateLockCount, which keeps the running total in checkedCount. The lock button asks
 * the video page for its delete dialog and the audio page to move its selected files into the
 * vault. On destroy, check flags on both pages are cleared.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;

import analytics.ActivityTransitions;

import app.core.BaseFragment;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class LockerActivity extends BaseActivity {
    public LockerPagerAdapter pagerAdapter;
    /**
     * Running total across both tabs, changed only through updateLockCount deltas, so each +1
     * needs a matching -1.
     */
    public int checkedCount = 0;
    public LockerVideoFragment videoFragment;
    public LockerMusicFragment musicFragment;

    @BindView(R.id.tl_locker)
    TabLayout tlLocker;
    @BindView(R.id.vp_locker)
    ViewPager vpLocker;
    @BindView(R.id.tv_lock_vault)
    TextView tvLockVault;

    @Override
    public int getLayoutId() {
        return R.layout.activity_locker;
    }

    @Override
    public void initViews() {
        // Pages are added in order, so index 0 is video and index 1 is audio, matching the tab
        // titles.
        this.pagerAdapter = new LockerPagerAdapter(this.getSupportFragmentManager());
        this.videoFragment = new LockerVideoFragment();
        this.pagerAdapter.addFragment(this.videoFragment, this.getString(R.string.video));
        this.musicFragment = new LockerMusicFragment();
        this.pagerAdapter.addFragment(this.musicFragment, this.getString(R.string.audio));
        this.vpLocker.setAdapter(this.pagerAdapter);
        this.tlLocker.setupWithViewPager(this.vpLocker);
        // A limit of 2 keeps the other tab's page alive alongside the current one.
        this.vpLocker.setOffscreenPageLimit(2);
    }

    /**
     * a is a signed change, not a total: 0 + 3 gives 3 and the plural text with 3 filled in; 3 - 3
     * gives 0, which restores the prompt text and the unselected shape. Exactly 1 uses the
     * singular string.
     */
    public void updateLockCount(int a) {
        this.checkedCount = this.checkedCount + a;

        if (this.checkedCount == 0) {
            tvLockVault.setText(this.getString(R.string.locker_select_audio));
            this.tvLockVault.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_unselected));
        } else {
            if (this.checkedCount == 1) {
                this.tvLockVault.setText(this.getString(R.string.locker_selected_audio));
            } else {
                this.tvLockVault.setText(String.format(this.getString(R.string.locker_selected_many_audio), this.checkedCount));
            }

            this.tvLockVault.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_selected));
        }
    }

    public static class LockerPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists indexed by page; addFragment keeps them the same length.
         */
        public final ArrayList<Fragment> fragments;
        public final ArrayList<String> titles;

        @SuppressLint("WrongConstant")
        public LockerPagerAdapter(@NonNull FragmentManager manager) {
            // 1 is FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page is resumed; passing a raw int is why WrongConstant is suppressed.
            super(manager, 1);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        public void addFragment(BaseFragment baseFragment, String title) {
            this.fragments.add(baseFragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Returns the instance made in initViews, not a new fragment per call.
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    @OnClick({R.id.tv_lock_vault, R.id.im_vault_back})
    public void clickLocker(View v) {
        switch (v.getId()) {
            case R.id.im_vault_back:
                this.finish();
                ActivityTransitions.applyExitTransition(this);
                break;
            case R.id.tv_lock_vault:
                // One press acts on both pages: the video page through its delete dialog, the
                // audio page through restoreSelected.
                this.videoFragment.showDeleteDialog();
                musicFragment.restoreSelected();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // musicFragment's items are the same objects as MediaLibrary's audio list, so their check
        // flags would otherwise outlive this screen.
        videoFragment.clearChecks();
        musicFragment.uncheckAll();
    }
}
