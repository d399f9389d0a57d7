/*
 * Shows the videos from the MediaLibrary singleton as a checkable one-column list and moves the
 * checked ones into a hidden folder. Row taps and the select-all row flip the entities' check
 * flags, keep selectedPositions in step as string indices and report each change in count to
 * LockerActivity. showDeleteDialog sorts those indices from highest to lowest and has AsyncRunner
 * call moveToVault for each, then deleteSelected removes the moved videos from both this list and
 * the library list. That last step needs both lists to hold the same videos in the same order,
 * which setupViews sets up by copying the library list.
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
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.core.BaseFragment;

import analytics.AppFlags;
import analytics.AsyncRunner;
import analytics.FileUtils;

import recycler.ItemClickSupport;

import data.MediaLibrary;

@SuppressLint("NonConstantResourceId")
public class LockerVideoFragment extends BaseFragment {

    public LockerVideosAdapter adapter;

    public ArrayList<VideoEntity> videos;
    public ArrayList<String> selectedPositions;
    public boolean allSelected;
    /**
     * Indices whose file move failed: moveToVault adds them and deleteSelected consumes them, so
     * those videos stay listed. Being a synchronized set, each add and remove holds the set's
     * lock.
     */
    private final Set<Integer> failedMoves = Collections.synchronizedSet(new HashSet<>());

    @BindView(R.id.ll_all_items)
    LinearLayout list_empty_view, llAllItems;

    @BindView(R.id.im_all_items)
    ImageView imAllItems;

    @BindView(R.id.rv_locker_videos)
    RecyclerView rvLockerVideos;

    /**
     * Indices must come in descending order. Each remove(i) shifts later entries down, so removing
     * the highest first keeps the rest pointing at the same items. The same index is removed from
     * the MediaLibrary list, which relies on both lists having the same order.
     */
    private void deleteSelected(ArrayList<Integer> indices) {
        for (int i : indices) {
            // remove returns true only if the index was present, so a failed move is both skipped
            // and cleared from the set in one step.
            if (failedMoves.remove(i)) {
                continue;
            }
            VideoEntity video = videos.get(i);
            prefs.addHiddenVideo(video);
            videos.remove(i);
            MediaLibrary.getInstance().getVideos().remove(i);
        }
        ((LockerActivity) context).updateLockCount(-selectedPositions.size());

        // After the removals the stored indices point at shifted items, so the selection is
        // dropped before the list is redrawn.
        this.selectedPositions.clear();
        adapter.notifyDataSetChanged();
        updateEmptyState();
        AppFlags.allowPip = true;
        MediaLibrary.getInstance().videosChanged = true;
    }


    private void toggleItem(RecyclerView recyclerView, int position, View v) {
        VideoEntity entity = (VideoEntity) videos.get(position);
        entity.setCheck(!entity.getCheck());
        adapter.notifyItemChanged(position);
        ((LockerActivity) context).updateLockCount(entity.getCheck() ? 1 : -1);

        if (entity.getCheck()) {
            // Positions are stored as strings, so the remove(String) below uses
            // List.remove(Object) and removes by value, not by index.
            selectedPositions.add(String.valueOf(position));
        } else {
            selectedPositions.remove(String.valueOf(position));
        }
    }


    // Descending order, so removing by index keeps the remaining indices valid.
    public static int compareIndices(String i1, String i2) {
        // For "3" and "10" this returns 10 - 3 = 7, so "10" sorts before "3"; the parsed numbers
        // are compared, not the strings.
        return Integer.parseInt(i2) - Integer.parseInt(i1);
    }

    public final void moveToVault(int index) {
        VideoEntity videoEntity = (VideoEntity) videos.get(index);
        File selectedPathDirectory = new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.video");
        boolean isCreate = selectedPathDirectory.mkdirs();

        // The original path is kept in the file name, with '/' replaced by '&'.
        String removed = videoEntity.getPath().replace("/", "&");
        // For a path "/a/b.mp4" the file in the hidden folder is named "&a&b.mp4".
        File desFile = new File(selectedPathDirectory, removed);

        // The flag is cleared before the move is tried, so the entity ends up unchecked whether or
        // not the move succeeds.
        videoEntity.setCheck(false);
        boolean isSuccessMove = FileUtils.moveVideoFile(this.context, new File(videoEntity.getPath()), desFile, videoEntity.getId());
        if (!isSuccessMove) {
            failedMoves.add(index);
        }
    }

    public final void updateEmptyState() {
        allSelected = false;
        imAllItems.setImageResource(R.drawable.custom_checkbox_bg);
        list_empty_view.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }


    public void showDeleteDialog() {
        // Nothing selected means nothing to move and no progress dialog.
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            return;
        }
        // Sorted highest first, as deleteSelected requires; the parsed Integer list keeps that
        // order and goes both to the per-index moveToVault callback and to the final
        // deleteSelected call.
        Collections.sort(selectedPositions, LockerVideoFragment::compareIndices);
        ArrayList<Integer> indices = new ArrayList<>();
        for (String index : selectedPositions) {
            indices.add(Integer.parseInt(index));
        }

        AsyncRunner.runWithProgressDialog((Activity) context, indices, getString(R.string.locking_videos),
                (i) -> moveToVault(i),
                () -> deleteSelected(indices));
    }

    @OnClick(R.id.ll_all_items)
    public void clickLockerVideos(View view) {
        if (view.getId() == R.id.ll_all_items) {
            this.allSelected = !this.allSelected;
            this.imAllItems.setImageResource(this.allSelected ? R.drawable.ic_check : R.drawable.custom_checkbox_bg);
            int count = 0;
            for (int j = 0; j < this.videos.size(); j++) {
                VideoEntity entity = (VideoEntity) videos.get(j);
                // Only entities whose flag differs from the new state are changed and counted, so
                // matching ones are not added to selectedPositions twice. Example: with five
                // videos and two checked, select-all checks three more, adds their three indices
                // and reports +3.
                if (entity.getCheck() != this.allSelected) {
                    count++;
                    entity.setCheck(allSelected);
                    if (entity.getCheck()) {
                        this.selectedPositions.add(String.valueOf(j));
                    } else {
                        this.selectedPositions.remove(String.valueOf(j));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            ((LockerActivity) context).updateLockCount(allSelected ? count : -count);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_locker_videos;
    }

    @Override
    public void setupViews() {
        videos = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        adapter = new LockerVideosAdapter(this.context, videos);
        rvLockerVideos.setAdapter(adapter);
        rvLockerVideos.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        ItemClickSupport.addTo(this.rvLockerVideos).setOnItemClickListener((recyclerView, position, v) -> toggleItem(recyclerView, position, v));

        videos.addAll(MediaLibrary.getInstance().getVideos());
        updateEmptyState();
    }

    public void clearChecks() {
        // Resets only the check flags; an exception during the loop is printed and swallowed.
        try {
            for (VideoEntity entity : videos) {
                entity.setCheck(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
