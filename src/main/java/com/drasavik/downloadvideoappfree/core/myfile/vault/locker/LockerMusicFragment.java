/*
 * Shows the audio items held by MediaLibrary as a checkable list and moves the checked ones into
 * the vault's audio folder. items is copied from MediaLibrary.getAudios(), so local and library
 * indexes line up. Taps and the select-all row flip check flags, record indexes as strings in
 * selectedPositions and report signed deltas to LockerActivity.updateLockCount. restoreSelected
 * sorts the indexes highest first, runs restoreItem on each through AsyncRunner and finishes with
 * deleteSelectedItems, which skips indexes whose move failed and removes the rest from both lists
 * before clearing the selection.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.MediaObject;

import analytics.AppFlags;
import analytics.AsyncRunner;
import analytics.FileUtils;

import app.core.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import data.MediaLibrary;

import recycler.ItemClickSupport;

@SuppressLint("NonConstantResourceId")
public class LockerMusicFragment extends BaseFragment {
    public ArrayList<AudioEntity> items;
    public ArrayList<String> selectedPositions;
    public LockerMusicsAdapter adapter;
    /**
     * Tracks the select-all toggle; updateSelectAllIcon resets it to false.
     */
    public boolean allSelected;
    /**
     * Indexes whose move reported failure; a synchronized set, so adds and removes need no outside
     * lock.
     */
    private final Set<Integer> failedMoves = Collections.synchronizedSet(new HashSet<>());
    @BindView(R.id.rvLockerMusics)
    RecyclerView rvLockerMusics;
    @BindView(R.id.list_empty_view)
    LinearLayout llAllItems, list_empty_view;
    @BindView(R.id.imAllItems)
    ImageView imAllItems;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_locker_musics;
    }

    /**
     * positions arrive highest first, so each removal leaves the lower indexes valid in both items
     * and MediaLibrary's list. The (int) casts choose remove(int index) over remove(Object).
     */
    private void deleteSelectedItems(ArrayList<Integer> positions) {

        for (Integer position : positions) {
            // remove both tests for and clears a failed index, so an item whose file stayed put
            // keeps its entry and the index is not carried into the next batch.
            if (failedMoves.remove(position)) {
                continue;
            }
            AudioEntity item = this.items.get(position);
            this.prefs.addHiddenAudio(item);
            this.items.remove((int) position);
            MediaLibrary.getInstance().getAudios().remove((int) position);
        }

        LockerActivity a = (LockerActivity) this.context;
        // The count drops by the whole selection, failed moves included, since selectedPositions
        // still holds every index.
        a.updateLockCount(-this.selectedPositions.size());
        this.selectedPositions.clear();
        this.adapter.notifyDataSetChanged();
        this.updateSelectAllIcon();
        AppFlags.allowDownload = true;

        //Music list changed
        MediaLibrary.getInstance().audiosChanged = true;
    }

    /**
     * A tap toggles one item: an unchecked row becomes checked, +1 goes to the activity and its
     * index string is added; a second tap reverses all three.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View v) {
        AudioEntity audioEntity = (AudioEntity) this.items.get(position);
        audioEntity.setCheck(!audioEntity.getCheck());
        adapter.notifyItemChanged(position);
        LockerActivity a = (LockerActivity) this.context;
        a.updateLockCount(!audioEntity.getCheck() ? -1 : 1);

        if (audioEntity.getCheck()) {
            this.selectedPositions.add(String.valueOf(position));
        } else {
            this.selectedPositions.remove(String.valueOf(position));
        }
    }

    /**
     * Orders index strings descending.
     */
    public static int compareIndexes(String a, String b) {
        // For "2" and "10" it returns 8, so 10 sorts before 2; non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(b) - Integer.parseInt(a);
    }

    /**
     * Moves the item's file into the hidden audio folder.
     *
     * @see #restoreSelected()
     */
    public final void restoreItem(int i) {
        MediaObject mediaObject = this.items.get(i);
        File dirHidden = new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.audio");
        dirHidden.mkdirs();
        // Same naming as the video vault: /storage/emulated/0/Music/a.mp3 becomes
        // &storage&emulated&0&Music&a.mp3 in the .audio folder.
        String newFileName = mediaObject.getPath().replace("/", "&");
        File hiddenFile = new File(dirHidden, newFileName);
        File destFile = new File(mediaObject.getPath());
        mediaObject.setCheck(false);
        // The original file goes first and the vault file second; a false result records i so
        // deleteSelectedItems keeps this entry. The check flag is cleared whether or not the move
        // succeeds.
        boolean isSuccessMove = FileUtils.moveAudioFile(getActivity(), destFile, hiddenFile, mediaObject.getId());
        if (!isSuccessMove) {
            failedMoves.add(i);
        }
    }

    public final void updateSelectAllIcon() {
        // Resets the toggle and icon to select-all, and shows the empty view only when no items
        // remain.
        allSelected = false;
        imAllItems.setImageResource(R.drawable.ic_select_all);
        LinearLayout linearLayout = list_empty_view;
        linearLayout.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the selected items in the locker.
     *
     * @see #restoreItem(int)
     * @see #deleteSelectedItems(ArrayList)
     */
    public void restoreSelected() {
        if (!this.selectedPositions.isEmpty()) {
            //Sort descending: so when deleting, index of others are not affected
            Collections.sort(this.selectedPositions, (a, b) -> compareIndexes(a, b));

            //Copy as numbers for the callbacks
            ArrayList<Integer> indexes = new ArrayList<>();
            for (String s : selectedPositions) indexes.add(Integer.parseInt(s));

            // With selections 1, 4 and 2 the list is [4, 2, 1]; restoreItem runs for each, and
            // deleteSelectedItems gets the same list.
            AsyncRunner.runWithProgressDialog((Activity) context,
                    indexes,
                    getString(R.string.processing),
                    position -> restoreItem(position),
                    () -> deleteSelectedItems(indexes));
        }
    }

    @OnClick(R.id.llAllItems)
    public void clickLockerMusics(View v) {
        if (v.getId() == R.id.llAllItems) {
            allSelected = !allSelected;
            this.imAllItems.setImageResource(allSelected ? R.drawable.ic_deselect : R.drawable.ic_select_all);
            // count holds only items whose state actually changes, so the delta stays exact: with
            // 5 items of which 2 are checked, select-all changes 3 and sends +3, and deselect-all
            // then sends -5.
            int count = 0;

            for (int i = 0; i < items.size(); i++) {
                AudioEntity audioEntity = (AudioEntity) items.get(i);
                if (audioEntity.getCheck() != allSelected) {
                    count++;
                    audioEntity.setCheck(allSelected);

                    if (audioEntity.getCheck()) {
                        this.selectedPositions.add(String.valueOf(i));
                    } else {
                        this.selectedPositions.remove(String.valueOf(i));
                    }
                }
            }

            adapter.notifyDataSetChanged();
            LockerActivity mainActivity = (LockerActivity) this.context;
            mainActivity.updateLockCount(!allSelected ? -count : count);
        }
    }

    @Override
    public void setupViews() {
        this.items = new ArrayList<>();
        this.selectedPositions = new ArrayList<>();
        adapter = new LockerMusicsAdapter(this.items);
        this.rvLockerMusics.setAdapter(adapter);
        this.rvLockerMusics.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        ItemClickSupport.addTo(this.rvLockerMusics).setOnItemClickListener((recyclerView, position, v) -> onItemClick(recyclerView, position, v));
        // add data and update
        this.items.addAll(MediaLibrary.getInstance().getAudios());
        updateSelectAllIcon();
    }

    /**
     * Only clears flags; selectedPositions, allSelected and the activity's count stay as they are.
     */
    public void uncheckAll() {
        for (AudioEntity item : items) {
            item.setCheck(false);
        }
    }
}
