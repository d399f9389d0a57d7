/*
 * Lists the audio kept in the vault, lets the user pick one row or many, and passes picked rows to
 * moveItemToVault, which records each in MediaLibrary and calls FileUtils.moveAudioFile with its
 * vault copy and original path. Rows come from prefs.getHiddenAudios() into items, a list shared
 * with MyFileAudioAdapter, while selectedIndices keeps the checked positions as strings. A single
 * row goes through the bottom sheet and removeItem. Several rows go to
 * AsyncRunner.runWithProgressDialog, with moveItemToVault for each index and deleteIndices to
 * finish. Playback uses cloned rows whose paths point into the vault folder.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.adapter.MyFileAudioAdapter;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.MediaObject;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import analytics.AlbumArtLoader;
import analytics.AppFlags;
import analytics.AsyncRunner;
import analytics.FileUtils;

import app.core.BaseFragment;
import data.MediaLibrary;
import app.video.listener.SelectionListener;
import recycler.ItemClickSupport;

@SuppressLint("NonConstantResourceId")
public class VaultMusicFragment extends BaseFragment {

    // Folder where hidden vault audio files are kept, named by their original path with '/' replaced by '&'
    private static final String VAULT_MUSIC_PATH = "/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.audio";

    /**
     * Filled by VaultMusicFragment_ViewBinding from the inflated layout and set back to null on
     * unbind.
     */
    @BindView(R.id.rcMyFileMusic)
    RecyclerView rcMyFileMusic;
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;
    /**
     * Its inSelectionMode and selectedCount are written directly by this fragment as well as by
     * the adapter's own click handling.
     */
    public MyFileAudioAdapter adapter;
    /**
     * Every cast in this class treats its elements as AudioEntity; the same instance goes to the
     * adapter, so it is only cleared and refilled after setupViews.
     */
    public ArrayList<Object> items;
    /**
     * Checked positions as decimal strings such as "3", so remove(String) removes by value; the
     * order is arbitrary until deleteSelected sorts it.
     */
    public ArrayList<String> selectedIndices;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vault_music;
    }

    @Override
    public void setupViews() {
        rcMyFileMusic.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        items = new ArrayList<>();
        selectedIndices = new ArrayList<>();
        adapter = new MyFileAudioAdapter(context, items, 1);
        adapter.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                showItemSheet(index);
            }

            @Override
            public void onItemRangeChanged(int selectedCount, int index) {
                ((VaultActivity) context).updateSelectedCount(selectedCount, items.size());
                // Reads the row's check state after the adapter reports a change, adding the
                // position when checked and removing it when unchecked.
                if (((AudioEntity) items.get(index)).getCheck())
                    selectedIndices.add(String.valueOf(index));
                else
                    selectedIndices.remove(String.valueOf(index));
            }

            @Override
            public void onItemRemoved(int id) {
                // Rows whose clone fails are left out, so this list can be shorter than items; a
                // position past its end shows a toast instead of playing.
                ArrayList<Object> arrayList = buildExportCopies();
                if (arrayList.size() <= id) {
                    Toast.makeText(context, getString(R.string.toast_files_cannot_be_played_kt2), Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicManager.playList(arrayList, id, true);
                ((VaultActivity) context).setupSlidingPanel(id, 0);
            }
        });

        rcMyFileMusic.setAdapter(adapter);

        // Taps and long presses both go through ItemClickSupport on the RecyclerView: taps go to
        // the adapter, long presses start selection mode.
        ItemClickSupport.addTo(rcMyFileMusic).setOnItemClickListener((recyclerView, i, view1) -> {
            onRowClick(recyclerView, i, view1);
        });
        ItemClickSupport.addTo(rcMyFileMusic).setOnItemLongClickListener((recyclerView, i, view1) -> {
            return onRowLongPress(recyclerView, i, view1);
        });

        reloadItems();
    }

    private boolean onRowLongPress(RecyclerView recyclerView, int i, View view1) {
        // Only a long press outside selection mode acts: it checks that row, sets the adapter
        // count to 1 and records the position before switching on selection mode. True is returned
        // either way, reporting the press as handled.
        if (!adapter.inSelectionMode) {
            ((AudioEntity) items.get(i)).setCheck(true);
            adapter.selectedCount = 1;
            selectedIndices.add(String.valueOf(i));
            enterSelectionMode(1);
        }
        return true;
    }

    private void onRowClick(RecyclerView recyclerView, int i, View view1) {
        // The adapter gets the row's view holder and position and handles the tap itself.
        adapter.handleItemClick(rcMyFileMusic.getChildViewHolder(view1), false, i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one change causes one reload.
        if (MediaLibrary.getInstance().audiosChanged) {
            MediaLibrary.getInstance().audiosChanged = false;
            reloadItems();
        }
    }

    public final void reloadItems() {
        // Refilled in place because the adapter was given this same list; the empty view shows
        // when prefs return no hidden audio.
        items.clear();
        items.addAll(prefs.getHiddenAudios());
        adapter.notifyDataSetChanged();
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void showItemSheet(int position) {
        AudioEntity item = (AudioEntity) items.get(position);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // The shared audio sheet is reused with the ringtone, mute and favorite rows hidden and
        // the play icon and label changed to delete, which leaves delete as the only action.
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_one_audio_mute);
        ImageView imageView = bottomSheetDialog.findViewById(R.id.iv_image_one);
        ImageView imageView2 = bottomSheetDialog.findViewById(R.id.ivPlayBottomOne);
        TextView textView = bottomSheetDialog.findViewById(R.id.tvTimeOne);
        TextView textView2 = bottomSheetDialog.findViewById(R.id.tvTitleOne);
        TextView textView3 = bottomSheetDialog.findViewById(R.id.tvNameArtistOne);
        TextView textView4 = bottomSheetDialog.findViewById(R.id.tvItemMuteOne);


        LinearLayout llSetRingtone = bottomSheetDialog.findViewById(R.id.llSetRingtone);
        LinearLayout llDelete = bottomSheetDialog.findViewById(R.id.llDelete);
        LinearLayout llConvertToMute = bottomSheetDialog.findViewById(R.id.llConvertToMute);
        LinearLayout llFavorite = bottomSheetDialog.findViewById(R.id.llFavorite);
        AlbumArtLoader.loadAlbumArt(context, item.getImageThumb(), imageView);
        imageView2.setImageResource(R.drawable.img_delete_my_file);
        textView4.setText(R.string.delete_kt2);
        llSetRingtone.setVisibility(View.GONE);
        llConvertToMute.setVisibility(View.GONE);
        llFavorite.setVisibility(View.GONE);


        llDelete.setOnClickListener(view -> onSheetDeleteClicked(position, bottomSheetDialog, view));

        // Only the text views are null-checked; the image views and rows used above must exist in
        // the layout.
        if (textView != null) {
            textView.setText(item.getTimeSong());
        }
        if (textView2 != null) {
            textView2.setText(item.getTitle());
        }
        if (textView3 != null) {
            textView3.setText(item.getArtistName());
        }
        bottomSheetDialog.show();
    }

    private void onSheetDeleteClicked(int position, BottomSheetDialog bottomSheetDialog, View view1) {
        // removeItem changes items before notifyDataSetChanged, so the redraw no longer shows the
        // row.
        removeItem(position);
        adapter.notifyDataSetChanged();
        bottomSheetDialog.cancel();
        showBackDialog();
    }

    public final void showBackDialog() {
        // Not cancelable, so only its buttons close it: OK dismisses, and the other button calls
        // VaultActivity.handleBack.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_back, null);
        alertDialog.setCancelable(false);
        inflate.findViewById(R.id.tvOk).setOnClickListener(view -> dismissDialog(alertDialog, view));
        inflate.findViewById(R.id.tvCancelLock).setOnClickListener(this::onDialogButtonClick);
        alertDialog.setView(inflate);
        alertDialog.show();
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void onDialogButtonClick(View view) {
        ((VaultActivity) context).handleBack();
    }

    /**
     * Records the item in MediaLibrary and calls FileUtils.moveAudioFile with the vault file and
     * the original path. The vault file name is the original path with '/' turned into '&', so
     * "/storage/a/b.mp3" becomes ".audio/&storage&a&b.mp3". The check is cleared first so the
     * entity is not left selected.
     */
    public final void moveItemToVault(int i) {
        MediaObject mediaObject = (AudioEntity) items.get(i);
        ((ArrayList) MediaLibrary.getInstance().getAudios()).add(mediaObject);
        AppFlags.allowDownload = true;
        File file = new File(VAULT_MUSIC_PATH);
        file.mkdirs();
        String replace = mediaObject.getPath().replace("/", "&");
        File file2 = new File(file, replace);
        mediaObject.setCheck(false);
        FileUtils.moveAudioFile(context, file2, new File(mediaObject.getPath()), mediaObject.getId());
    }

    public final void removeItem(int position) {
        // Must run before items.remove, since moveItemToVault reads the entity at this same
        // position; the other order would act on the next row.
        moveItemToVault(position);
        items.remove(position);
        // prefs are addressed by the same position, which holds only while items keeps the order
        // that prefs.getHiddenAudios() returned.
        prefs.removeHiddenItem(position, false);
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void enterSelectionMode(int selectedCount) {
        // Does nothing before setupViews has made the adapter; otherwise redraws every row and
        // gives VaultActivity the count and the total.
        if (adapter != null) {
            adapter.inSelectionMode = true;
            adapter.notifyDataSetChanged();
            ((VaultActivity) context).enterSelectionMode(selectedCount, items.size());
        }
    }

    public void setAllChecked(boolean checked) {
        // Rebuilt from scratch, so select-all yields exactly one entry per row, e.g. three rows
        // give "0", "1" and "2".
        selectedIndices.clear();
        if (checked) {
            for (int i = 0; i < items.size(); i++) {
                AudioEntity audioEntity = (AudioEntity) items.get(i);
                selectedIndices.add(String.valueOf(i));
                audioEntity.setCheck(true);
            }
            adapter.selectedCount = items.size();
            ((VaultActivity) context).updateSelectedCount(items.size(), items.size());
        } else {

            // The double cast views items as a list of AudioEntity without copying it, so every
            // element must be one.
            for (AudioEntity audioEntity : (ArrayList<AudioEntity>) (ArrayList) items) {
                audioEntity.setCheck(false);
            }
            adapter.selectedCount = 0;
            ((VaultActivity) context).updateSelectedCount(0, items.size());
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIndices.clear();
        for (AudioEntity audioEntity : (ArrayList<AudioEntity>) (ArrayList) items) {
            audioEntity.setCheck(false);
        }
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (selectedIndices != null && selectedIndices.size() == 0)
            return;
        if (selectedIndices != null) {
            // Sorted in descending numeric order so deleteIndices removes higher positions first.
            Collections.sort(selectedIndices, (s1, s2) -> compareIndices(s1, s2));
            ArrayList<Integer> indices = new ArrayList<>();
            for (String s : selectedIndices) {
                int index = Integer.parseInt(s);
                indices.add(index);
            }
            // Both steps work by position in items, so items must stay as it is until
            // deleteIndices runs.
            AsyncRunner.runWithProgressDialog((Activity) context, indices, getString(R.string.deleting_kt2), this::moveItemToVault, () -> deleteIndices(indices));
        }
    }

    // Descending order, so removing by index does not shift the indices still to be removed
    public static int compareIndices(String o1, String o2) {
        int i1 = Integer.parseInt(o1);
        int i2 = Integer.parseInt(o2);
        // Numeric rather than string order: for "2" and "10" this gives 10 - 2 = 8 and puts "10"
        // first, where descending string order would put "2" first.
        return i2 - i1;
    }

    private void deleteIndices(ArrayList<Integer> indices) {
        selectedIndices.clear();
        // index is an unboxed int, so items.remove(index) removes by position; in descending
        // order, removing 5 before 2 keeps position 2 on the same row.
        for (int index : indices) {
            prefs.removeHiddenItem(index, false);
            items.remove(index);
        }
        ((VaultActivity) context).exitSelectionMode();
        // Selection mode ends after the removal, and the back dialog appears even when no rows
        // remain.
        adapter.inSelectionMode = false;
        adapter.notifyDataSetChanged();
        showBackDialog();
        list_empty_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

    }

    public final ArrayList<Object> buildExportCopies() {
        ArrayList<Object> clonedItems = new ArrayList<>();
        for (Object obj : items) {
            try {
                AudioEntity cloned = (AudioEntity) ((AudioEntity) obj).clone();
                // Example: /storage/a/b.mp3 becomes VAULT_MUSIC_PATH + "/&storage&a&b.mp3", the
                // same name moveItemToVault builds.
                cloned.setPath(VAULT_MUSIC_PATH + "/" + cloned.getPath().replace("/", "&"));
                clonedItems.add(cloned);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clonedItems;
    }


}
