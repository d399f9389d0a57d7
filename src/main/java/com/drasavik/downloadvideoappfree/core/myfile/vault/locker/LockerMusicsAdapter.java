/*
 * Lists AudioEntity items in a RecyclerView, one row per entry of the list given at construction.
 * onCreateViewHolder inflates a music row and the holder binds its views through ButterKnife, then
 * onBindViewHolder passes the entity at that position to the holder's bind. The adapter keeps the
 * caller's list reference, so changes to that list show up only after the caller notifies the
 * adapter.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;

import java.util.ArrayList;

import analytics.AppUtils;

public class LockerMusicsAdapter extends RecyclerView.Adapter<LockerMusicsAdapter.LockerMusicsViewHolder> {

    /**
     * Shared with the caller, not copied here; getItemCount and onBindViewHolder read it directly.
     */
    public final ArrayList<AudioEntity> audioList;

    public LockerMusicsAdapter(ArrayList<AudioEntity> audioList) {
        this.audioList = audioList;
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LockerMusicsViewHolder holder, int position) {
        holder.bind(audioList.get(position));
    }

    @NonNull
    @Override
    public LockerMusicsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_locker_music, parent, false);
        return new LockerMusicsViewHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    public class LockerMusicsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtMusicInfo)
        TextView txtMusicName, txtMusicInfo;

        @BindView(R.id.im_check)
        ImageView imCheck;

        public LockerMusicsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the check icon for a checked entity and the plain checkbox otherwise, then the
         * title and a "size | artist" line. Any exception while filling the row is printed and
         * swallowed, leaving the row partly filled.
         */
        public void bind(AudioEntity audioEntity) {
            try {
                imCheck.setImageResource(audioEntity.getCheck() ? R.drawable.ic_check : R.drawable.custom_checkbox_bg);
                txtMusicName.setText(audioEntity.getTitle());
                txtMusicInfo.setText(String.format("%s | %s",
                        AppUtils.formatFileSize(audioEntity.getFileSize()), audioEntity.getArtistName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
