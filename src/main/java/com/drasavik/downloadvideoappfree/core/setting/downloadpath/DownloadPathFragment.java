/*
 * Lets the user browse storage folders and pick one as the download path. setupViews chooses a
 * starting path from the stored preference, fills the storage-usage views and builds the folder
 * list. From then on, tapping a folder and the up button both change the shared currentPath field
 * and call refreshList. refreshList rebuilds folderNames, the same list the adapter holds, from
 * the folder currentPath names. The choose button opens a confirmation dialog whose OK saves
 * currentPath to prefs and tells the hosting SelectDownloadActivity to close.
 */
package com.drasavik.downloadvideoappfree.core.setting.downloadpath;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.setting.SelectDownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.core.BaseFragment;

import analytics.AppUtils;

import recycler.ItemClickSupport;

@SuppressLint("NonConstantResourceId")
public class DownloadPathFragment extends BaseFragment {

    @BindView(R.id.tv_download_path)
    TextView tvDownloadPath;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.tv_current_size)
    TextView tvCurrentSize;
    @BindView(R.id.tv_total_size)
    TextView tvTotalSize;
    @BindView(R.id.sb_status)
    SeekBar sbStatus;
    /**
     * Shared with folderAdapter by reference; refreshList changes it in place, and the adapter
     * shows the new contents after notifyDataSetChanged.
     */
    public ArrayList<String> folderNames;
    public FolderAdapter folderAdapter;
    /**
     * Absolute path of the folder being shown; openFolder appends to it and navigateUp trims it.
     */
    public String currentPath;

    @OnClick({R.id.tv_download_path, R.id.btn_up, R.id.btn_choose})
    public void clickDownloadPath(View v) {
        // The path text is bound to this method too but has no case here, so tapping it does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_choose:
                showPathDialog();
                return;

            case R.id.btn_up:
                navigateUp();
                return;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_path_layout;
    }

    @Override
    public void setupViews() {
        // Fall back to the app's own download folder when the stored path is the storage root
        if (prefs.getDownloadPath(context).equals(AppUtils.getSdCardPath(context))){
            currentPath="/storage/emulated/0/Download/DownloadVideos";
        }
        else {
            currentPath = prefs.getDownloadPath(context);
        }
        // setupRecyclerView must run before anything calls refreshList, because it creates the
        // folderNames and folderAdapter that navigation reuses.
        updateStorageInfo();
        setupRecyclerView();
    }

    public final void navigateUp() {
        // Stops at /storage/emulated/0 and at single-segment paths. Example:
        // /storage/emulated/0/Download becomes /storage/emulated/0, which then goes no higher.
        if (!currentPath.equals("/storage/emulated/0") && currentPath.lastIndexOf("/") > 0){
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
            refreshList();
        }
    }

    // Sorted names of the visible subfolders of the given path
    public final ArrayList<String> listSubfolders(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // listFiles gives null when the path is missing or unreadable; the loop then throws
            // and the catch returns the empty list, so the screen shows no folders.
            File[] listFiles = new File(str).listFiles();
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    String name = file.getName();
                    // Hidden folders, whose names start with a dot, are left out.
                    if (!name.startsWith(".")) {
                        arrayList.add(name);
                    }
                }
            }
            // Uses natural String order, so names starting with capitals come before lowercase
            // ones.
            Collections.sort(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public final void setupRecyclerView() {
        folderNames = new ArrayList<>();
        folderAdapter = new FolderAdapter(folderNames);
        rvFolders.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        rvFolders.setAdapter(folderAdapter);
        // The position indexes folderNames directly, which matches the adapter rows because both
        // use the same list.
        ItemClickSupport.addTo(rvFolders).setOnItemClickListener((recyclerView, i, view) ->
                openFolder(recyclerView, i, view));
        refreshList();
    }

    public final void refreshList() {
        // Clears and refills instead of assigning a new list, since the adapter keeps the original
        // list reference.
        folderNames.clear();
        folderNames.addAll(listSubfolders(currentPath));
        folderAdapter.notifyDataSetChanged();
        tvDownloadPath.setText(currentPath);
    }

    private void openFolder(RecyclerView recyclerView, int position, View view) {
        // Example: /storage/emulated/0/Download plus a tap on Movies gives
        // /storage/emulated/0/Download/Movies.
        currentPath += "/" + folderNames.get(position);
        refreshList();
    }

    public final void showPathDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before the view is inflated so both button listeners can capture
        // it.
        AlertDialog create = builder.create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_download_path_confirm_dialog, null);
        TextView textView = inflate.findViewById(R.id.tv_path);
        textView.setText(currentPath);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(view -> dismissDialog(create, view));
        inflate.findViewById(R.id.btn_ok).setOnClickListener(view -> confirmSelection(create, view));
        create.setView(inflate);
        create.show();
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void confirmSelection(AlertDialog alertDialog, View view) {
        // Saves the folder shown at the moment of confirmation; the cast below needs the fragment
        // to be hosted by SelectDownloadActivity.
        prefs.setDownloadPath(currentPath);
        alertDialog.dismiss();
        ((SelectDownloadActivity) context).closeSetting(true);
    }


    public final void updateStorageInfo() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSizeLong = statFs.getBlockSizeLong();
            long blockCountLong = statFs.getBlockCountLong();
            // Example: block size 4096, 1000 blocks and 250 available give (4,096,000 − 1,024,000)
            // × 100 / 4,096,000 = 75; multiplying by 100 before dividing keeps the long division
            // from truncating to 0.
            long availableBlocksLong = statFs.getAvailableBlocksLong();
            tvCurrentSize.setText(AppUtils.getUsedStorageSize());
            tvTotalSize.setText(AppUtils.getPhoneTotalSpace());
            // Used space as a percentage of the total
            sbStatus.setProgress((int) (((blockCountLong * blockSizeLong) - (availableBlocksLong * blockSizeLong)) * 100 / (blockSizeLong * blockCountLong)));
        } catch (Exception e) {
            // Any failure leaves the size texts and bar as they were.
            e.printStackTrace();
        }
    }
}
