/*
 * Shows a list of folder names, one TextView row per entry. The adapter keeps the list it is given
 * rather than a copy. The owner changes that list and calls notifyDataSetChanged, and getItemCount
 * and onBindViewHolder read it at that moment. Each row is inflated from item_folder_layout, and
 * its view holder binds tvFolder through ButterKnife.
 */
package com.drasavik.downloadvideoappfree.core.setting.downloadpath;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavik.downloadvideoappfree.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Same instance the caller passed in; changes the caller makes show up on the next bind.
     */
    public final ArrayList<String> folders;

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder viewHolder, int position) {
        viewHolder.setFolderName(folders.get(position));
    }

    @Override
    @NonNull
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching gives the row layout params from the
        // RecyclerView and leaves attaching to it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_layout, viewGroup, false);
        return new FolderViewHolder(view);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_folder)
        @SuppressLint("NonConstantResourceId")
        TextView tvFolder;

        public FolderViewHolder(@NonNull View view) {
            super(view);
            // Must run before setFolderName, which needs tvFolder set.
            ButterKnife.bind(this, view);
        }

        public void setFolderName(String folderName) {
            try {
                tvFolder.setText(folderName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FolderAdapter(ArrayList<String> arrayList) {
        folders = arrayList;
    }
}
