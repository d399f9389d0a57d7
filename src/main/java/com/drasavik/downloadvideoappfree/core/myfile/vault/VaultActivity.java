/*
 * The vault screen shows a two-tab pager for videos and music, a toolbar whose three icons change
 * meaning in selection mode, a settings fragment laid over the pager, and a sliding mini music
 * player. initViews first opens the password screen when a password is stored, then builds the
 * pager and restores the last tab kept in MusicManager, saving it again on each page change. The
 * selection state lives in fields changed by enterSelectionMode, updateSelectedCount and
 * exitSelectionMode, and the toolbar handlers branch on it. Both the back key and the back icon go
 * through handleBack, which unwinds selection, then settings, then finishes. onResume hooks the
 * playback listener into the shared receiver and sets up the panel when a queue position exists.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.locker.LockerActivity;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.widget.DisableViewPager;

import analytics.ActivityTransitions;
import analytics.AppFlags;
import app.core.BaseFragment;
import listener.MusicActionListener;
import callback.MusicControllerListener;
import ui.TabLayoutHelper;

import java.util.ArrayList;

import storage.MusicManager;

/**
 * Suppresses lint for the switch on resource ids and for the text built by concatenation in
 * updateSelectedCount.
 */
@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
public class VaultActivity extends BaseActivity {

    @BindView(R.id.sliding)
    SlidingUpPanelLayout sliding;
    @BindView(R.id.musicController)
    MusicController musicController;
    @BindView(R.id.tl_vault)
    TabLayout tl_vault;
    @BindView(R.id.ll_vault_locker)
    LinearLayout ll_vault_locker;
    @BindView(R.id.fl_vault)
    FrameLayout fl_vault;
    @BindView(R.id.vp_vault)
    DisableViewPager vp_vault;
    @BindView(R.id.tv_title_vault)
    TextView tv_title_vault;
    @BindView(R.id.im_vault_choose)
    ImageView im_vault_choose;
    @BindView(R.id.im_vault_setting)
    ImageView im_vault_setting;
    @BindView(R.id.im_vault_back)
    ImageView im_vault_back;

    //region Data
    public VaultPagerAdapter pagerAdapter;
    // These are kept so toolbar actions can call the same fragment instances that the adapter
    // holds.
    public VaultVideoFragment videoFragment;
    public VaultMusicFragment musicFragment;
    public VaultSettingFragment settingFragment;

    // This is read from storage when the activity is constructed. Handlers treat 0 as the video
    // tab and any other value as music.
    public int currentTab = MusicManager.getInstance().getVaultTab();
    public TabLayoutHelper tabLayoutHelper;

    // selectionMode decides what the choose and setting icons do, and allSelected flips on each
    // choose tap while selecting.
    public boolean selectionMode = false;
    public boolean allSelected = false;
    public boolean settingVisible = false;
    // A value of 0 makes the restore and delete action do nothing.
    public int selectedCount = 0;
    // This is kept so setupSlidingPanel can remove the previous listener before adding a new one,
    // instead of piling one up on every resume.
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    //endregion

    public static class VaultPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * These are parallel lists, and addPage appends to both so getPageTitle(i) labels
         * getItem(i).
         */
        public final ArrayList<BaseFragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        @SuppressLint("WrongConstant")
        public VaultPagerAdapter(@NonNull FragmentManager fm) {
            // The value 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            // passed as a literal, which is why WrongConstant is suppressed.
            super(fm, 1);
        }

        public void addPage(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // This returns the stored instance rather than creating a fragment per call.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter contributes no saved state for its pages.
            return null;
        }
    }

    @OnClick({R.id.ll_vault_locker, R.id.im_vault_back, R.id.im_vault_choose, R.id.im_vault_setting})
    public void clickVault(View view) {
        switch (view.getId()) {
            case R.id.ll_vault_locker:
                // The locker screen opens only outside selection mode.
                if (!selectionMode) {
                    Intent intent = new Intent(this, LockerActivity.class);
                    startActivity(intent);
                    ActivityTransitions.applyExitTransition(this);
                }
                break;
            case R.id.im_vault_back:
                handleBack();
                break;
            case R.id.im_vault_choose:
                // In selection mode a tap toggles select-all on the current tab's fragment.
                // Otherwise it asks that fragment to enter selection mode.
                if (selectionMode) {
                    allSelected = !allSelected;
                    if (currentTab == 0) {
                        videoFragment.selectAll(allSelected);
                    } else {
                        musicFragment.setAllChecked(allSelected);
                    }
                } else {
                    if (currentTab == 0) {
                        videoFragment.enterSelectionMode(0);
                    } else {
                        musicFragment.enterSelectionMode(0);
                    }
                }
                break;
            case R.id.im_vault_setting:
                // During selection this icon restores the selected videos or deletes the selected
                // music, and only when the count is nonzero.
                if (selectionMode) {
                    if (selectedCount != 0) {
                        if (currentTab == 0) videoFragment.restoreSelected();
                        else musicFragment.deleteSelected();
                    }
                } else {
                    // setSettingVisible hides the choose and setting icons, so this button cannot
                    // add a second settings fragment while one is showing.
                    setSettingVisible(true);
                    settingFragment = new VaultSettingFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fl_vault, settingFragment).commit();
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // The password screen is started before the pager is built, so this activity still sets up
        // underneath it.
        launchPasswordIfSet();
        pagerAdapter = new VaultPagerAdapter(getSupportFragmentManager());
        videoFragment = new VaultVideoFragment();
        pagerAdapter.addPage(videoFragment, getString(R.string.tab_videos));
        musicFragment = new VaultMusicFragment();
        pagerAdapter.addPage(musicFragment, getString(R.string.tab_music));

        vp_vault.setAdapter(pagerAdapter);
        tl_vault.setupWithViewPager(vp_vault);
        // With two pages, a limit of 2 keeps both fragments attached when switching tabs.
        vp_vault.setOffscreenPageLimit(2);
        // The tab is restored before the page listener is added, so this initial move does not
        // write the value back to storage.
        vp_vault.setCurrentItem(MusicManager.getInstance().getVaultTab());

        vp_vault.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the field and the stored tab in sync, so a reopened vault starts on
                // the last tab.
                currentTab = position;
                MusicManager.getInstance().setVaultTab(currentTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // enterSelectionMode and exitSelectionMode use this helper, so they depend on initViews
        // having run.
        tabLayoutHelper = new TabLayoutHelper();
    }

    public final void launchPasswordIfSet() {
        String savedPassword = activityDelegate.getPassword();
        if (savedPassword.length() != 0) {
            Intent intent = new Intent(this, VaultPasswordActivity.class);
            // isShowAds is the flag PasswordView reads to choose its unlock branch, and it is set
            // before the password screen starts.
            AppFlags.isShowAds = true;
            startActivity(intent);
            ActivityTransitions.applyExitTransition(this);
        } else {
            // With no stored password the flag is cleared, so a later PasswordView does not take
            // the unlock branch.
            AppFlags.isShowAds = false;
        }
    }

    public void handleBack() {
        if (selectionMode) {
            // The toolbar is reset first, then the current tab's fragment drops its selection.
            exitSelectionMode();
            if (currentTab == 0) videoFragment.clearSelection();
            else musicFragment.clearSelection();
        } else if (settingVisible) {
            setSettingVisible(false);
            // This removes the fragment that clickVault added to fl_vault.
            getSupportFragmentManager().beginTransaction().remove(settingFragment).commit();
        } else {
            finish();
            ActivityTransitions.applyBackTransition(this);
        }
    }

    public void setupSlidingPanel(int maxValue, int currentMusicPosition) {
        // The panel height is 60 dp converted to pixels, for example 180 px at a density of 3.0.
        int panelHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());
        sliding.setPanelHeight(panelHeightPx);
        musicController.setSlidingView(maxValue, currentMusicPosition);
        // The previous listener is dropped first, because this runs on each resume that has a
        // queue.
        if (panelSlideListener != null) sliding.removePanelSlideListener(panelSlideListener);
        panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Collapsing shows the mini controls, dragging hides them, and expanding calls
                // onPlayStarted. Other states are ignored.
                switch (newState) {
                    case COLLAPSED:
                        musicController.showControls();
                        break;
                    case DRAGGING:
                        musicController.hideControls();
                        break;
                    case EXPANDED:
                        musicController.onPlayStarted();
                        break;
                }
            }
        };
        sliding.addPanelSlideListener(panelSlideListener);
        musicController.setListener(new MusicControllerListener(this));
    }

    public void exitSelectionMode() {
        selectionMode = false;
        allSelected = false;
        vp_vault.setPagingEnabled(true);
        // Tabs are re-enabled because selectionMode is now false.
        tabLayoutHelper.setTabsEnabled(tl_vault, !selectionMode);
        im_vault_back.setImageResource(R.drawable.ic_arrow_back_24px);
        im_vault_choose.setImageResource(R.drawable.ic_how_to_reg_24px);
        im_vault_setting.setImageResource(R.drawable.ic_settings_24px);
        // The count is reset so the restore or delete icon stays inert until the next selection.
        selectedCount = 0;
        tv_title_vault.setText(R.string.title_vault);
    }

    public void setSettingVisible(boolean visible) {
        settingVisible = visible;
        if (visible) {
            tv_title_vault.setText(R.string.title_vault_settings);
            im_vault_choose.setVisibility(View.GONE);
            im_vault_setting.setVisibility(View.GONE);
        } else {
            tv_title_vault.setText(R.string.title_vault);
            im_vault_choose.setVisibility(View.VISIBLE);
            im_vault_setting.setVisibility(View.VISIBLE);
        }
    }

    // Paging and tabs are locked so the tab that is being selected from cannot change. allSelected
    // resets so the first choose tap selects all.
    public void enterSelectionMode(int selectedCount, int total) {
        selectionMode = true;
        allSelected = false;
        vp_vault.setPagingEnabled(false);
        tabLayoutHelper.setTabsEnabled(tl_vault, !selectionMode);
        im_vault_back.setImageResource(R.drawable.ic_close_24px);
        im_vault_choose.setImageResource(R.drawable.ic_select_all_24px);
        im_vault_setting.setImageResource(R.drawable.ic_restore_24px);
        updateSelectedCount(selectedCount, total);
    }

    public void updateSelectedCount(int count, int total) {
        selectedCount = count;
        // For example, a count of 3 and a total of 10 shows "3/10 items".
        tv_title_vault.setText(count + "/" + total + " items");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vault;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches super, so leaving the screen goes
        // through handleBack's order.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // This maps each playback event from the shared receiver to a mini-controller update, and
    // onResume installs it.
    public MusicActionListener playbackListener = new MusicActionListener() {

        @Override
        public void onMetaChanged() {
            musicController.resumeSlide();
        }

        @Override
        public void onRepeatModeChanged() {
            musicController.updateRepeatIcon();
        }

        @Override
        public void onShuffleModeChanged() {
            musicController.updateShuffleIcon();
        }

        @Override
        public void onPlayStateChanged() {
            musicController.updatePlayState();
        }

        @Override
        public void onQueueChanged() {
            musicController.onPlayCompleted();
        }

        @Override
        public void onMediaStoreChanged() {
            musicController.onPlayPaused();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is a static on MainActivity, and setting the listener here replaces any
            // listener installed earlier.
            MainActivity.musicStateReceiver.setListener(playbackListener);
            // A negative queue position skips the panel setup entirely.
            if (com.drasavik.downloadvideoappfree.service.music.MusicManager.getQueuePosition() >= 0) {
                // The playback position is integer-divided by 1000, so 90500 becomes 90.
                setupSlidingPanel(com.drasavik.downloadvideoappfree.service.music.MusicManager.getQueuePosition(), com.drasavik.downloadvideoappfree.service.music.MusicManager.getPlaybackPosition() / 1000);
                musicController.updatePlayState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
