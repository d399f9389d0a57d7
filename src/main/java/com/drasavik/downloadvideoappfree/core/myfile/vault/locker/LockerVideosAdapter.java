/*
 * Lists VideoEntity items in a RecyclerView, inflating one video row per holder and filling it in
 * bind. The adapter holds the same list object as its caller, so LockerVideoFragment's additions,
 * removals and check changes appear once it notifies the adapter. The stored context is used only
 * for loading thumbnails.
 */
package com.drasavik.downloadvideoappfree.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

import java.util.ArrayList;

import analytics.AlbumArtLoader;
import analytics.AppUtils;

public class LockerVideosAdapter extends RecyclerView.Adapter<LockerVideosAdapter.LockerVideosViewHolder> {

    public final Context context;
    public final ArrayList<VideoEntity> videos;

    public LockerVideosAdapter(Context context, ArrayList<VideoEntity> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LockerVideosViewHolder holder, int position) {
        holder.bind(videos.get(position));
    }

    @NonNull
    @Override
    public LockerVideosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_locker_video, parent, false);
        return new LockerVideosViewHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    public class LockerVideosViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_video_info)
        TextView txtVideoName, txtVideoInfo;

        @BindView(R.id.img_video)
        ImageView imCheck, imgVideo;

        public LockerVideosViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(VideoEntity videoEntity) {
            try {
                imCheck.setImageResource(videoEntity.getCheck() ? R.drawable.ic_check : R.drawable.custom_checkbox_bg);
                // The thumbnail is loaded by AlbumArtLoader from the entity's file path straight
                // into the image view.
                AlbumArtLoader.loadFileImage(context, videoEntity.getPath(), imgVideo);
                txtVideoName.setText(videoEntity.getTitle());
                // The extension is the text after the last dot: "/x/clip.mp4" splits into
                // "/x/clip" and "mp4", giving "mp4"; a path with no dot yields the whole path.
                String[] extension = videoEntity.getPath().split("\\.");
                txtVideoInfo.setText(String.format("%s | %s",
                        AppUtils.formatFileSize(videoEntity.getFileSize()), extension[extension.length - 1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
