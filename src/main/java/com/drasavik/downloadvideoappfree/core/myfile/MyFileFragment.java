/*
 * Runs the My Files screen: three tabs (downloading, video, audio) in a pager, and a toolbar of
 * four icons whose actions depend on the current tab and on selection mode. setupViews builds the
 * adapter and the child fragments. onStart restores the saved tab from AppPreferences, and both
 * onResume and page changes run applyMode, which stores the tab and swaps the icons.
 * enterSelectionMode, updateItemCount and exitSelectionMode set up the header for selecting items.
 * clickMyFile passes toolbar actions to the child fragment of the current tab. Mode numbers 0, 1
 * and 2 follow the order in which the tabs are added.
 */
package com.drasavik.downloadvideoappfree.core.myfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.ActivityTransitions;
import app.core.BaseFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.audio.AudioMyFileFragment;
import com.drasavik.downloadvideoappfree.core.myfile.download.DownloadingFragment;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultActivity;
import com.drasavik.downloadvideoappfree.core.myfile.video.VideoMyFileFragment;
import com.drasavik.downloadvideoappfree.widget.DisableViewPager;

import java.util.ArrayList;

import helper.AppPreferences;

import ui.TabLayoutHelper;

@SuppressLint({"NonConstantResourceId", "SetTextI18n", "RestrictedApi"})
public class MyFileFragment extends BaseFragment {

    @BindView(R.id.vp_my_file)
    DisableViewPager vpMyFile;
    @BindView(R.id.tl_my_file)
    TabLayout tlMyFile;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.img_lock)
    ImageView imgLock;

    @BindView(R.id.im_clear_check)
    ImageView im_clear_check;
    @BindView(R.id.img_chose_file)
    ImageView img_chose_file;
    @BindView(R.id.tv_title_my_files)
    TextView tv_title_my_files;

    public TabPagerAdapter pagerAdapter;

    public DownloadingFragment downloadingFragment;
    public AudioMyFileFragment audioFragment;
    public VideoMyFileFragment videoFragment;
    // Index of the shown tab: 0 is downloading, 1 is video, 2 is audio. Read from and written to
    // AppPreferences.
    public int currentMode;
    public TabLayoutHelper tabLayoutHelper;

    // Selection mode state
    public boolean selectionMode = false;
    // Flipped by the choose-file icon while selecting. Entering or leaving selection mode resets
    // it to false.
    public boolean allSelected = false;
    // Set through updateItemCount. A value of zero makes the lock and delete clicks do nothing.
    public int selectedCount = 0;

    // Keeps the fragments and titles in two parallel lists, so index i of each belongs to the same
    // tab. Adding through addFragment keeps them aligned.
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final ArrayList<BaseFragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            // With this behaviour only the visible page's fragment is resumed, and the other pages
            // stop at started.
            super(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null stores no page fragment states when the pager's state is saved.
            return null;
        }

    }

    // Builds a popup from menu_more, anchored at imgMore and showing item icons. Resume and pause
    // go to the downloading fragment only if it exists. Any other item returns false, which leaves
    // it unhandled.
    public final void showMoreMenu() {
        try {
            // The theme wrapper applies popup_menu_style to the views the popup inflates.
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.popup_menu_style);
            MenuBuilder popupMenu = new MenuBuilder(ctw);
            MenuInflater inflater = new MenuInflater(ctw);
            inflater.inflate(R.menu.menu_more, popupMenu);
            MenuPopupHelper menuPopupHelper = new MenuPopupHelper(ctw, popupMenu, imgMore);
            menuPopupHelper.setForceShowIcon(true);
            
            popupMenu.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_resume:
                            if (downloadingFragment != null) {
                                downloadingFragment.resumeDownloads();
                            }
                            return true;
                        case R.id.menu_pause:
                            if (downloadingFragment != null) {
                                downloadingFragment.pauseDownloads();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                
                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                    // Không cần xử lý
                }
            });
            
            menuPopupHelper.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSortMenu() {
        try {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.popup_menu_style);
            MenuBuilder popupMenu = new MenuBuilder(ctw);
            MenuInflater inflater = new MenuInflater(ctw);
            inflater.inflate(R.menu.menu_sort, popupMenu);
            MenuPopupHelper menuPopupHelper = new MenuPopupHelper(ctw, popupMenu, imgMore);
            menuPopupHelper.setForceShowIcon(true);
            
            // The stored sort type is used as the position of the item to check, so it must lie
            // between 0 and the item count minus one. A value out of that range throws, the catch
            // below takes it, and the menu is not shown.
            popupMenu.getItem(prefs.getSortType()).setChecked(true);
            
            popupMenu.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                    // Each choice sorts both the audio and the video list, not just the list in
                    // the visible tab. For the timestamp item, the video list gets sortByDate.
                    switch (menuItem.getItemId()) {
                        case R.id.menu_name_ascending:
                            if (audioFragment != null) {
                                audioFragment.sortByNameAscending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByNameAscending();
                            }
                            return true;
                        case R.id.menu_name_descending:
                            if (audioFragment != null) {
                                audioFragment.sortByNameDescending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByNameDescending();
                            }
                            return true;
                        case R.id.menu_timestamp_ascending:
                            if (audioFragment != null) {
                                audioFragment.sortByDateAscending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByDate();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                
                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                    // Không cần xử lý
                }
            });
            
            menuPopupHelper.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // One handler serves all four icons. What each click does depends on selectionMode and
    // currentMode.
    @OnClick({R.id.img_lock, R.id.img_more, R.id.img_chose_file, R.id.im_clear_check})
    public void clickMyFile(View view) {
        switch (view.getId()) {
            case R.id.im_clear_check:
                // The result of handleBackPress is ignored here. In selection mode this clears the
                // current tab's selection, and otherwise it does nothing.
                handleBackPress();
                break;
            case R.id.img_chose_file:
                if (selectionMode) {
                    // Flips between select-all and select-none: the first click selects all, the
                    // next clears all. In mode 0 only the flag changes.
                    allSelected = !allSelected;
                    if (currentMode == 1) {
                        videoFragment.selectAll(allSelected);
                    } else if (currentMode == 2) {
                        audioFragment.selectAll(allSelected);
                    }
                } else {
                    if (currentMode == 1) {
                        // Outside selection mode the icon asks the current tab's child fragment to
                        // start selecting, passing 0.
                        videoFragment.enterSelectionMode(0);
                    } else if (currentMode == 2) {
                        audioFragment.enterSelectionMode(0);
                    }

                    // On Android 11 (API 30) and later, the more/delete icon is hidden after this
                    // click.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        imgMore.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.img_lock:
                if (selectionMode) {
                    // Nothing happens when no items are selected. Any mode other than 1 goes to
                    // the audio fragment.
                    if (selectedCount != 0) {
                        if (currentMode == 1) {
                            videoFragment.moveSelectedToVault();
                        } else {
                            audioFragment.moveSelectedToVault();
                        }
                    }
                } else {
                    // Outside selection mode the lock opens the vault screen. The context is cast
                    // to Activity for the transition, so it must be one.
                    startActivity(new Intent(context, VaultActivity.class));
                    ActivityTransitions.applyEnterTransition((Activity) context);
                }
                break;
            case R.id.img_more:
                // In selection mode this icon shows the delete image set by enterSelectionMode.
                if (selectionMode) {
                    if (selectedCount != 0) {
                        if (currentMode ==  1) {
                            videoFragment.confirmDeleteSelected();
                        } else if(currentMode ==  2) {
                            audioFragment.deleteSelectedRequest();
                        }
                    }
                } else {
                    // The downloading tab gets the resume/pause menu, and the video and audio tabs
                    // get the sort menu.
                    if (currentMode == 0) {
                        showMoreMenu();
                    } else {
                        showSortMenu();
                    }
                }

                break;
        }
    }

    // For example, 3 selected of 10 shows "3/10 items". The stored count controls the lock and
    // delete actions.
    public void updateItemCount(int selected, int total) {
        this.selectedCount = selected;
        tv_title_my_files.setText(selected + "/" + total + " items");
    }

    public void refreshDownloadingFragment() {
        if(downloadingFragment != null) {
            downloadingFragment.refreshDownloadList();
        }
    }

    public void refreshAudioFragment() {
        if(audioFragment != null) {
            audioFragment.refreshConvertingList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applies the tab that onStart just read, so the icons match it even when the pager did
        // not change page.
        applyMode(currentMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume. If setCurrentItem changes the page, the page listener also
        // runs applyMode.
        currentMode = AppPreferences.getInstance().getCurrentTab();
        vpMyFile.setCurrentItem(currentMode);
    }

    @Override
    public void setupViews(){
        try {
            // The child fragments are created only when null, so a repeated call reuses them with
            // a new adapter. The adding order fixes the tab indices used as modes.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            //in progress download fragment
            if (downloadingFragment == null) {
                downloadingFragment = new DownloadingFragment();
            }
            pagerAdapter.addFragment(downloadingFragment, getString(R.string.tab_downloading));
            //video fragment
            if(videoFragment == null) {
                videoFragment = new VideoMyFileFragment();
            }
            pagerAdapter.addFragment(videoFragment, getString(R.string.tab_video));
            //audio fragment
            if(audioFragment == null) {
                audioFragment = new AudioMyFileFragment();
            }
            pagerAdapter.addFragment(audioFragment, getString(R.string.tab_audio));

            vpMyFile.setAdapter(pagerAdapter);
            tlMyFile.setupWithViewPager(vpMyFile);
            // With three pages, a limit of 3 keeps every page's fragment attached whichever page
            // is shown.
            vpMyFile.setOffscreenPageLimit(3);
            vpMyFile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each swipe or tab tap stores the new tab and resets the icons through
                    // applyMode.
                    applyMode(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // enterSelectionMode and exitSelectionMode use this helper, so they need setupViews to
            // have completed.
            tabLayoutHelper = new TabLayoutHelper();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Saves the mode as the current tab preference on every call. Tab 0 gets the menu icon and
    // hides the choose-file button. Other tabs get the sort icon and show the button again.
    public final void applyMode(int mode) {
        currentMode = mode;
        AppPreferences.getInstance().setCurrentTab(currentMode);

        if (currentMode == 0) {
            imgMore.setImageResource(R.drawable.ic_more);
            img_chose_file.setVisibility(View.GONE);
        } else {
            imgMore.setImageResource(R.drawable.ic_sort_new);
            img_chose_file.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_my_file;
    }
    
    // Selection mode handlers
    public void enterSelectionMode(int selectedCount, int totalItems) {
        // Turns off paging and, through the helper, the tabs, so the tab cannot change while items
        // are selected. allSelected starts false, so the first choose-file click selects all.
        selectionMode = true;
        allSelected = false;
        vpMyFile.setPagingEnabled(false);
        tabLayoutHelper.setTabsEnabled(tlMyFile, !selectionMode);
        im_clear_check.setVisibility(View.VISIBLE);
        imgLock.setImageResource(R.drawable.ic_lock_new);
        img_chose_file.setImageResource(R.drawable.ic_grid_new);
        imgMore.setImageResource(R.drawable.ic_delete);
        // On Android 11 (API 30) and later, the delete icon stays hidden in selection mode. On
        // earlier versions it is shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imgMore.setVisibility(View.GONE);
        } else {
            imgMore.setVisibility(View.VISIBLE);
        }
        updateItemCount(selectedCount, totalItems);
    }
    
    public void exitSelectionMode() {
        selectionMode = false;
        allSelected = false;
        vpMyFile.setPagingEnabled(true);
        tabLayoutHelper.setTabsEnabled(tlMyFile, !selectionMode);
        im_clear_check.setVisibility(View.GONE);
        imgLock.setImageResource(R.drawable.ic_lock_new);
        img_chose_file.setImageResource(R.drawable.ic_grid_new);
        // Puts back the icon applyMode would give the current tab, and makes it visible again even
        // where enterSelectionMode hid it.
        imgMore.setImageResource(currentMode == 0 ? R.drawable.ic_more : R.drawable.ic_sort_new);
        imgMore.setVisibility(View.VISIBLE);
        this.selectedCount = 0;
        tv_title_my_files.setText(R.string.my_files);
    }
    
    // In selection mode it clears the selection of the current video or audio tab and returns
    // false. Outside selection mode it returns true and does nothing else.
    public boolean handleBackPress() {
        if (selectionMode) {
            if (currentMode == 1) {
                videoFragment.clearSelection();
            } else if(currentMode == 2) {
                audioFragment.clearSelection();
            }
            return false;
        }
        return true;
    }

    // Both reload methods skip the child fragment if it has not been created yet.
    public void updateVideoFragment() {
        if(videoFragment != null) {
            videoFragment.loadVideos();
        }
    }

    public void updateAudioFragment() {
        if(audioFragment != null) {
            audioFragment.loadMusic();
        }
    }

}
