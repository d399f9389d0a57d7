/*
 * Lists the videos kept in the vault, lets the user select them and hands them back out of the
 * vault folder. setupViews builds the list and adapter, then loadItems fills items from
 * prefs.getHiddenVideos(); onResume reloads when MediaLibrary's videosChanged flag is set.
 * Selection is held in three places that must agree: the check flag on each VideoEntity, the
 * adapter's selectedCount and inSelectionMode, and selectedPositions, which stores list indexes as
 * strings. Restoring runs restoreItem per index and then drops entries from both items and prefs
 * by index, so removals go from the highest index down. The host context must be a VaultActivity,
 * since selection counts, leaving selection mode and the confirm action are all cast to it.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.VideoLocalActivity;
import com.drasavik.downloadvideoappfree.core.myfile.adapter.MyFileVideoAdapter;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;

import analytics.Analytics;
import analytics.AlbumArtLoader;
import analytics.AppFlags;
import analytics.AppUtils;
import analytics.AsyncRunner;
import analytics.FileUtils;

import app.core.BaseFragment;
import app.video.listener.VideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import data.MediaLibrary;

import recycler.ItemClickSupport;

@SuppressLint("NonConstantResourceId")
public class VaultVideoFragment extends BaseFragment {
    /**
     * Holds only VideoEntity objects in practice; every read here casts back to VideoEntity, and
     * this same list is handed to the adapter in setupViews.
     */
    public ArrayList<Object> items;
    /**
     * Indexes of checked rows as decimal strings; remove(String) drops one by equal text, and
     * restoreSelected sorts them numerically before use.
     */
    public ArrayList<String> selectedPositions;
    public MyFileVideoAdapter adapter;
    @BindView(R.id.rcMyFileVideo)
    RecyclerView rcMyFileVideo;
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file_video;
    }

    /**
     * Tap handling lives in the adapter; this only looks up the ViewHolder for the tapped view and
     * forwards it with the position.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View v) {
        this.adapter.handleItemClick(this.rcMyFileVideo.getChildViewHolder(v), false, position);
    }

    /**
     * A long press starts selection only when none is active: it checks the pressed item, sets the
     * adapter count to 1 and records the index before enterSelectionMode refreshes the list and
     * tells the activity. During selection the press changes nothing, yet true is returned in both
     * cases.
     */
    private boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
        if (!this.adapter.inSelectionMode) {
            ((VideoEntity) items.get(position)).setCheck(true);
            adapter.selectedCount = 1;
            this.selectedPositions.add(String.valueOf(position));
            this.enterSelectionMode(1);
        }

        return true;
    }

    /**
     * Runs the full removeItem path (file handoff plus removal from items and prefs), then
     * redraws, closes the sheet and shows the confirm dialog.
     */
    private void onMenuDeleteClick(int position, BottomSheetDialog dialog, View v) {
        this.removeItem(position);
        this.adapter.notifyDataSetChanged();
        dialog.cancel();
        showConfirmDialog();
    }

    /**
     * Shows the item's path through AppUtils.showMessageDialog.
     */
    private void onMenuShareClick(VideoEntity videoEntity, View v) {
        AppUtils.showMessageDialog(context, videoEntity.getPath());
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The context must be a VaultActivity, or the cast throws ClassCastException.
     */
    private void onConfirmClick(View v) {
        VaultActivity a = (VaultActivity) context;
        a.handleBack();
    }

    /**
     * Orders numeric strings from largest to smallest: for "2" and "10" it returns 10 - 2 = 8, so
     * "10" sorts first, where a plain string compare would put "2" first. Non-numeric text throws
     * NumberFormatException.
     */
    public static int compareIndexes(String a, String b) {
        return Integer.parseInt(b) - Integer.parseInt(a);
    }

    /**
     * Finishes a batch restore after restoreItem has run for each index. is must be in descending
     * order, as restoreSelected provides, so each removal leaves the lower indexes still to come
     * unchanged.
     */
    private void removeSelectedItems(ArrayList<Integer> is) {
        ArrayList<String> selectedPositions = this.selectedPositions;
        // The selection is emptied up front; the indexes to drop come from is, not from this list.
        selectedPositions.clear();

        for (Integer k : is) {
            // Unboxing to int makes items.remove pick remove(int index); passing the Integer would
            // call remove(Object) and search for an equal element instead.
            int i2 = k;
            // prefs gets the same index as items, which lines up as long as items keeps the order
            // loadItems copied from prefs.getHiddenVideos().
            prefs.removeHiddenItem(i2, true);
            this.items.remove(i2);
        }

        // Selection mode is left in both the activity and the adapter before the redraw, so the
        // redraw sees inSelectionMode false.
        VaultActivity a = (VaultActivity) this.context;
        a.exitSelectionMode();
        adapter.inSelectionMode = false;
        adapter.notifyDataSetChanged();
        showConfirmDialog();
        LinearLayout linearLayout = this.list_empty_view;
        // The empty placeholder shows only when no videos remain.
        linearLayout.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * true checks every item and records indexes 0 to size-1; false unchecks all. Either way the
     * adapter count and the activity's selected and total figures are set to match, e.g. 4 items
     * give 4 and 4, or 0 and 4.
     */
    public void selectAll(boolean select) {
        // Cleared first so repeating select-all does not add duplicate index strings.
        this.selectedPositions.clear();
        int a;
        if (select) {
            for (a = 0; a < items.size(); a++) {
                VideoEntity videoEntity = (VideoEntity) items.get(a);
                this.selectedPositions.add(String.valueOf(a));
                videoEntity.setCheck(true);
            }

            adapter.selectedCount = items.size();
            VaultActivity a2 = (VaultActivity) context;
            a2.updateSelectedCount(items.size(), items.size());
        } else {
            // The double cast views the Object list as VideoEntity without copying; any other
            // element type would throw ClassCastException in the loop.
            for (VideoEntity videoEntity : (ArrayList<VideoEntity>) (ArrayList) items) {
                videoEntity.setCheck(false);
            }

            adapter.selectedCount = 0;
            VaultActivity a2 = (VaultActivity) context;
            a2.updateSelectedCount(0, items.size());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every entity and empties selectedPositions before the adapter resets its own state;
     * VaultActivity's counters are not touched here.
     */
    public void clearSelection() {
        this.selectedPositions.clear();

        for (VideoEntity video : (ArrayList<VideoEntity>) (ArrayList) items) {
            video.setCheck(false);
        }

        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing first keeps a reload from duplicating entries. adapter must already exist, so this
     * can run only after setupViews has created it.
     */
    public final void loadItems() {
        this.items.clear();
        ArrayList<Object> mind = this.items;
        mind.addAll(this.prefs.getHiddenVideos());
        adapter.notifyDataSetChanged();
        LinearLayout linearLayout = this.list_empty_view;
        linearLayout.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the per-item bottom sheet for the entity at position from the file-menu layout: the
     * row whose text view is tvLockVault is relabelled as unhide, and the rename and hide rows are
     * hidden. The delete row runs onMenuDeleteClick, which goes through removeItem. The lambdas
     * capture position, so the sheet acts on the index it was opened for.
     */
    public final void showItemMenu(int position) {
        VideoEntity videoEntity = (VideoEntity) items.get(position);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.context);
        bottomSheetDialog.setContentView(R.layout.bottom_menu_my_file_video);
        ImageView imgThumb = bottomSheetDialog.findViewById(R.id.itemThumb);
        ImageView imgIconListMenu = bottomSheetDialog.findViewById(R.id.imgIconListMenu);
        TextView tvTitleVideo = bottomSheetDialog.findViewById(R.id.tvTitleVideo);
        TextView tvTimeVideo = bottomSheetDialog.findViewById(R.id.tvTimeVideo);
        TextView tvTitleMenu = bottomSheetDialog.findViewById(R.id.tvLockVault);
        LinearLayout llRename = bottomSheetDialog.findViewById(R.id.llRename);
        LinearLayout llDelete = bottomSheetDialog.findViewById(R.id.llDelete);
        LinearLayout llHide = bottomSheetDialog.findViewById(R.id.llHide);
        LinearLayout llShare = bottomSheetDialog.findViewById(R.id.llShare);
        imgIconListMenu.setImageResource(R.drawable.ic_unhide);
        tvTitleMenu.setText(R.string.unhide);
        llRename.setVisibility(View.GONE);
        llHide.setVisibility(View.GONE);
        llDelete.setOnClickListener(v -> VaultVideoFragment.this.onMenuDeleteClick(position, bottomSheetDialog, v));
        llShare.setOnClickListener(v -> VaultVideoFragment.this.onMenuShareClick(videoEntity, v));
        AlbumArtLoader.loadFileImage(this.context, videoEntity.getPath(), imgThumb);
        tvTimeVideo.setText(videoEntity.getTimeVideo());
        tvTitleVideo.setText(videoEntity.getTitle());
        bottomSheetDialog.show();
    }

    /**
     * Not cancelable, so Back and outside taps leave it open; its buttons are tvDismiss, which
     * dismisses it, and tvConfirm, which calls onConfirmClick.
     */
    public final void showConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_dialog, null);
        alertDialog.setCancelable(false);
        view.findViewById(R.id.tvDismiss).setOnClickListener(v -> VaultVideoFragment.dismissDialog(alertDialog, v));
        view.findViewById(R.id.tvConfirm).setOnClickListener(v -> VaultVideoFragment.this.onConfirmClick(v));
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Restores the item from the hidden video folder.
     */
    public final void restoreItem(int i) {
        // Reads items.get(i), so it must run before the entry is removed from items. The raw cast
        // lets the entity be added to whatever list type MediaLibrary.getVideos() returns.
        VideoEntity item = (VideoEntity) this.items.get(i);
        ArrayList videoItems = (ArrayList) MediaLibrary.getInstance().getVideos();
        videoItems.add(item);
        AppFlags.allowPip = true;
        File dirHidden = new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.video");
        // mkdirs creates missing parent folders and returns false when the folder already exists,
        // so calling it every time is fine.
        dirHidden.mkdirs();
        // The vault name is the original path with every slash replaced by &, e.g.
        // /storage/emulated/0/Movies/a.mp4 becomes &storage&emulated&0&Movies&a.mp4 inside the
        // .video folder; the player intent in setupViews builds the same name.
        String newFileName = item.getPath().replace("/", "&");
        File hiddenFile = new File(dirHidden, newFileName);
        File destFile = new File(item.getPath());
        item.setCheck(false);
        // Passes the vault file, then the original-path file, then the entity id to
        // FileUtils.moveVideoFile, after the check flag has been cleared.
        FileUtils.moveVideoFile(getActivity(), hiddenFile, destFile, item.getId());
    }

    /**
     * Order matters: restoreItem reads items.get(pos), so it runs before the removal. pos must be
     * a valid index, or get throws IndexOutOfBoundsException.
     */
    public final void removeItem(int pos) {
        this.restoreItem(pos);
        this.items.remove(pos);
        this.prefs.removeHiddenItem(pos, true);
        LinearLayout linearLayout = this.list_empty_view;
        linearLayout.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until setupViews has created the adapter; count is the number already selected,
     * passed to the activity along with the total.
     */
    public void enterSelectionMode(int count) {
        if (this.adapter != null) {
            this.adapter.inSelectionMode = true;
            this.adapter.notifyDataSetChanged();
            ((VaultActivity) this.context).enterSelectionMode(count, this.items.size());
        }
    }

    /**
     * restore all selected items.
     */
    public void restoreSelected() {
        // A null list fails both checks and nothing happens; an empty one returns here.
        if (this.selectedPositions != null && this.selectedPositions.size() == 0)
            return;
        if (this.selectedPositions != null) {
            //Sort descending: so when deleting, index of others are not affected
            Collections.sort(this.selectedPositions, (a, b) -> compareIndexes(a, b));

            //Copy as numbers for the callbacks
            ArrayList<Integer> indexes = new ArrayList<>();
            for (String s : selectedPositions) indexes.add(Integer.parseInt(s));

            // AsyncRunner gets restoreItem for a single index and removeSelectedItems for the
            // whole list. With selections 2, 5 and 3 the list is [5, 3, 2], so removing 5 and 3
            // first never shifts index 2.
            AsyncRunner.runWithProgressDialog((Activity) context,
                    indexes,
                    getString(R.string.processing),
                    //Position is numerical descending
                    position -> restoreItem(position),
                    () -> removeSelectedItems(indexes));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //video list was flagged as changed, reload
        if (MediaLibrary.getInstance().videosChanged) {
            // The flag is reset before loading, so one change causes one reload.
            MediaLibrary.getInstance().videosChanged = false;
            loadItems();
        }
    }

    @Override
    public void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.rcMyFileVideo.setLayoutManager(linearLayoutManager);
        // Both lists are created here, before the adapter that receives items; loadItems at the
        // end needs that adapter.
        this.items = new ArrayList<>();
        this.selectedPositions = new ArrayList<>();
        adapter = new MyFileVideoAdapter(this.context, this.items, 1);
        adapter.setListener(new VideoListener() {
            private void playVideo(VideoEntity videoEntity) {
                Intent intent = new Intent(VaultVideoFragment.this.context, VideoLocalActivity.class);
                // The player must read the path under this same key.
                // The file lives in the vault folder, named after its original path.
                intent.putExtra("abcxyz", new File("/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.video",
                        videoEntity.getPath().replace("/", "&")).getPath());
                VaultVideoFragment.this.startActivity(intent);
            }

            @Override
            public void onItemSelected(int position) {
                // position is an item index; openItemMenu forwards it to showItemMenu.
                VaultVideoFragment.openItemMenu(VaultVideoFragment.this, position);
            }

            @Override
            public void onItemRangeChanged(int selectedCount, int pos) {
                // Receives the adapter's new selected count and the changed row: the activity
                // shows the count against the total, and the row's check flag decides whether its
                // index string is added to or removed from selectedPositions.
                VaultActivity a = (VaultActivity) VaultVideoFragment.this.context;
                a.updateSelectedCount(selectedCount, getItems(VaultVideoFragment.this).size());

                if (((VideoEntity) getItems(VaultVideoFragment.this).get(pos)).getCheck()) {
                    getSelectedPositions(VaultVideoFragment.this).add(String.valueOf(pos));
                } else {
                    getSelectedPositions(VaultVideoFragment.this).remove(String.valueOf(pos));
                }
            }

            @Override
            public void onVideoClicked(VideoEntity videoEntity) {
                // Analytics errors are printed and swallowed, so playback still starts.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", videoEntity.getPath());
                    bundle.putString("name", videoEntity.getTitle());
                    Analytics.getInstance().logEvent2(VaultVideoFragment.this.context, "USER_PLAY_VIDEO_OFFLINE", bundle);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //stop audio, video
                if (PlaybackServiceManager.isPlaying())
                    PlaybackServiceManager.stop();
                // Music is stopped unconditionally, while the playback service is stopped only if
                // it reports playing.
                com.drasavik.downloadvideoappfree.service.music.MusicManager.stop();
                // new Handler() binds to the calling thread's looper, so playVideo runs 200 ms
                // later on that same thread.
                new Handler().postDelayed(() -> playVideo(videoEntity), 200);
            }
        });
        this.rcMyFileVideo.setAdapter(adapter);
        ItemClickSupport.addTo(this.rcMyFileVideo).setOnItemClickListener((recyclerView, position, v) -> onItemClick(recyclerView, position, v));
        ItemClickSupport.addTo(this.rcMyFileVideo).setOnItemLongClickListener((recyclerView, position, v) -> onItemLongClick(recyclerView, position, v));
        // The first fill runs last, once the adapter is attached.
        loadItems();
    }

    /**
     * Static accessors used by the anonymous listener; they return the live lists, raw-typed.
     */
    public static ArrayList getItems(com.drasavik.downloadvideoappfree.core.myfile.vault.VaultVideoFragment vaultVideoFragment) {
        return vaultVideoFragment.items;
    }

    public static ArrayList getSelectedPositions(VaultVideoFragment vaultVideoFragment) {
        return vaultVideoFragment.selectedPositions;
    }

    /**
     * Despite the parameter name, the value is an item index passed straight to showItemMenu.
     */
    public static void openItemMenu(VaultVideoFragment vaultVideoFragment, int selectedCount) {
        vaultVideoFragment.showItemMenu(selectedCount);
    }
}
