/*
 * Lists video files mixed with two kinds of native ad entries in a RecyclerView, with an optional
 * multi-select mode. The view type from getItemViewType picks both the holder built in
 * onCreateViewHolder and the branch taken in onBindViewHolder. Selection lives in each
 * VideoEntity's check flag plus inSelectionMode and selectedCount. handleItemClick either updates
 * that state or hands the tapped VideoEntity to the VideoListener, and clearSelection resets it.
 */
package com.drasavik.downloadvideoappfree.core.myfile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anythink.nativead.api.ATNativeAdView;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

import java.util.ArrayList;

import analytics.AlbumArtLoader;
import analytics.AppUtils;

import ads.NativeAdViewHolder;
import ads.AtNativeAdViewHolder;
import ads.NativeAdHolder;
import ads.NativeAdWrapper;

import app.video.listener.VideoListener;

public class MyFileVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public ArrayList<Object> items;
    public VideoListener listener;
    public final int mode;
    /**
     * Read on every bind to choose between the checkbox and the more button; public so callers can
     * switch modes.
     */
    public boolean inSelectionMode = false;
    /**
     * Moves by one per checkbox toggle and returns to 0 in clearSelection.
     */
    public int selectedCount = 0;

    public MyFileVideoAdapter(Context context, ArrayList<Object> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 102 marks a NativeAdWrapper, 103 a NativeAdHolder, and 101 anything else, which is bound
        // as a VideoEntity.
        return this.items.size() > 0 ? this.items.get(position) instanceof NativeAdWrapper ? 102 : this.items.get(position) instanceof NativeAdHolder ? 103 : 101 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each ad branch returns, so the video code below runs only for holders of neither ad
        // type.
        if (holder instanceof NativeAdViewHolder) {
            Object item = this.items.get(position);
            if (item instanceof NativeAdWrapper) {
                ((NativeAdViewHolder) holder).bindAd(((NativeAdWrapper) item).getNativeAd());
                return;
            }
            return;
        }
        if (holder instanceof AtNativeAdViewHolder) {
            final Object item2 = this.items.get(position);
            if (item2 instanceof NativeAdHolder) {
                AtNativeAdViewHolder nativeAdViewHolder = (AtNativeAdViewHolder) holder;
                NativeAdHolder nativeAdWrapper = (NativeAdHolder) item2;
                if (nativeAdWrapper.getNativeAd() != null) {
                    nativeAdViewHolder.bindAd(nativeAdWrapper.getNativeAd());
                    return;
                }
                return;
            }
            return;
        }
        final VideoEntity video = (VideoEntity) this.items.get(position);
        final VideoHolder musicHolder = (VideoHolder) holder;
        AlbumArtLoader.loadFileImage(this.context, video.getPath(), musicHolder.imgVideo);
        musicHolder.txtVideoName.setText(video.getTitle());
        // The text after the last dot is used as the extension: "/sdcard/clip.v2.mp4" splits into
        // three parts and shows "mp4". A path with no dot shows the whole path.
        String[] split = video.getPath().split("\\.");
        musicHolder.txtVideoInfo.setText(AppUtils.formatFileSize(video.getFileSize()) + " | " + split[split.length - 1]);
        // The checkbox shows the entity's stored flag, so a recycled row never keeps an earlier
        // row's tick.
        if (this.inSelectionMode) {
            musicHolder.checkb.setVisibility(View.VISIBLE);
            musicHolder.checkb.setChecked(video.getCheck());
            musicHolder.imgMusicMore.setVisibility(View.GONE);
        } else {
            musicHolder.checkb.setVisibility(View.GONE);
            musicHolder.imgMusicMore.setVisibility(View.VISIBLE);
        }
        // Both listeners capture this bind's position and are replaced on every bind.
        musicHolder.checkb.setOnClickListener(v -> onCheckboxClicked(musicHolder, position, v));
        musicHolder.imgMusicMore.setOnClickListener(v -> onMoreClicked(position, v));
    }

    private void onCheckboxClicked(VideoHolder musicHolder, int position, View v) {
        handleItemClick(musicHolder, true, position);
    }

    private void onMoreClicked(int position, View v) {
        this.listener.onItemSelected(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 102 gets the inflated wrapper layout, 103 a new ATNativeAdView built in code, and every
        // other type a video row.
        if (viewType != 102) {
            if (viewType != 103) {
                return new VideoHolder(LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false));
            }
            return new AtNativeAdViewHolder(new ATNativeAdView(parent.getContext()));
        }
        return new NativeAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_native_ad_wrapper, parent, false));
    }

    @SuppressLint("NonConstantResourceId")
    public class VideoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkb)
        CheckBox checkb;

        @BindView(R.id.img_music_more)
        ImageView imgMusicMore;

        @BindView(R.id.img_video)
        ImageView imgVideo;

        @BindView(R.id.txt_video_info)
        TextView txtVideoInfo;

        @BindView(R.id.txt_video_name)
        TextView txtVideoName;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Unchecks every VideoEntity and leaves selection mode without notifying the adapter, so rows
     * keep their checkboxes until they are redrawn.
     */
    public void clearSelection() {
        for (Object item : this.items) {
            if (item instanceof VideoEntity) {
                ((VideoEntity) item).setCheck(false);
            }
        }
        this.inSelectionMode = false;
        this.selectedCount = 0;
    }

    /**
     * Nothing here catches exceptions, so a wrong holder type, a non-VideoEntity entry or a null
     * listener throws to the caller. A CheckBox has already toggled before its click listener
     * runs, so a checkbox tap keeps its current state, and other taps flip it. Example: with one
     * row selected, unticking that box gives selectedCount 0 and onItemRangeChanged(0, position).
     */
    public void handleItemClick(RecyclerView.ViewHolder holder, boolean isCheckboxClick, int adapterPosition) {
        VideoHolder musicHolder = (VideoHolder) holder;
        VideoEntity video = (VideoEntity) this.items.get(adapterPosition);
        if (this.inSelectionMode) {
            boolean isNowChecked = musicHolder.checkb.isChecked();
            if (!isCheckboxClick) {
                isNowChecked = !isNowChecked;
            }
            musicHolder.checkb.setChecked(isNowChecked);
            if (isNowChecked) {
                this.selectedCount++;
            } else {
                this.selectedCount--;
            }
            video.setCheck(isNowChecked);
            String str = String.valueOf(this.selectedCount);
            this.listener.onItemRangeChanged(this.selectedCount, adapterPosition);
            return;
        }
        String path = video.getPath();
        if (this.mode != 0) {
            path = path.replace("/", "&");
        }
        // Outside selection mode, the listener receives the whole VideoEntity rather than its
        // position.
        this.listener.onVideoClicked(video);
    }

    public ArrayList<Object> getItems() {
        return this.items;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }
}
