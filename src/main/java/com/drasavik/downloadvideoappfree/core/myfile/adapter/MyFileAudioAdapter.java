/*
 * Shows audio files mixed with two kinds of native ad entries in a RecyclerView, with an optional
 * multi-select mode. getItemViewType tags each entry by its class, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it. Selection state lives in each AudioEntity's
 * check flag plus inSelectionMode and selectedCount; handleItemClick updates it and reports to the
 * SelectionListener, while clearSelection resets it. setListener must be called before a row's
 * checkbox or more button is tapped.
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
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;

import java.util.ArrayList;

import analytics.AlbumArtLoader;
import analytics.AppUtils;

import ads.NativeAdViewHolder;
import ads.AtNativeAdViewHolder;
import ads.NativeAdHolder;
import ads.NativeAdWrapper;

import app.video.listener.SelectionListener;

public class MyFileAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * AudioEntity rows and ad entries in display order; the constructor stores the caller's list
     * itself, and getItems hands back that same list.
     */
    public ArrayList<Object> items;
    public SelectionListener listener;
    public final int mode;
    /**
     * Read on every bind to choose between the checkbox and the more button; public so callers can
     * switch modes.
     */
    public boolean inSelectionMode = false;
    /**
     * Moves by one per checkbox toggle in handleItemClick and returns to 0 in clearSelection.
     */
    public int selectedCount = 0;

    public MyFileAudioAdapter(Context context, ArrayList<Object> items, int mode) {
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
        // 102 marks a NativeAdWrapper, 103 a NativeAdHolder, and 101 anything else, which
        // onBindViewHolder treats as an AudioEntity.
        return this.items.size() > 0 ? this.items.get(position) instanceof NativeAdWrapper ? 102 : this.items.get(position) instanceof NativeAdHolder ? 103 : 101 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception, such as a non-AudioEntity reaching the audio branch, is printed and
        // binding stops there.
        try {
            if (holder instanceof NativeAdViewHolder) {
                Object item = this.items.get(position);
                if (item instanceof NativeAdWrapper) {
                    ((NativeAdViewHolder) holder).bindAd(((NativeAdWrapper) item).getNativeAd());
                }
            } else if (holder instanceof AtNativeAdViewHolder) {
                final Object item2 = this.items.get(position);
                if (item2 instanceof NativeAdHolder) {
                    AtNativeAdViewHolder nativeAdViewHolder = (AtNativeAdViewHolder) holder;
                    NativeAdHolder nativeAdWrapper = (NativeAdHolder) item2;
                    // An ad holder whose ad is not loaded yet is left unbound.
                    if (nativeAdWrapper.getNativeAd() != null) {
                        nativeAdViewHolder.bindAd(nativeAdWrapper.getNativeAd());
                    }
                }
            } else {
                final AudioEntity music = (AudioEntity) this.items.get(position);
                final MusicHolder musicHolder = (MusicHolder) holder;
                musicHolder.txtSongName.setText(music.getTitle());
                musicHolder.txtSongInfo.setText(AppUtils.formatFileSize(music.getFileSize()) + " | " + music.getArtistName());
                AlbumArtLoader.loadAlbumArt(this.context, music.getImageThumb(), musicHolder.imgAvatar);
                // The checkbox shows the entity's stored flag, so a recycled row never keeps the
                // previous row's tick.
                if (this.inSelectionMode) {
                    musicHolder.checkb.setVisibility(View.VISIBLE);
                    musicHolder.checkb.setChecked(music.getCheck());
                    musicHolder.imgMusicMore.setVisibility(View.GONE);
                } else {
                    musicHolder.checkb.setVisibility(View.GONE);
                    musicHolder.imgMusicMore.setVisibility(View.VISIBLE);
                }
                // Both listeners capture this bind's position and are replaced on every bind, so a
                // recycled holder never reports an old position.
                musicHolder.checkb.setOnClickListener(v -> onCheckboxClicked(musicHolder, position, v));
                musicHolder.imgMusicMore.setOnClickListener(v -> onMoreClicked(position, v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCheckboxClicked(MusicHolder musicHolder, int position, View v) {
        handleItemClick(musicHolder, true, position);
    }

    private void onMoreClicked(int position, View v) {
        this.listener.onItemSelected(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 102 gets the inflated wrapper layout, 103 a new ATNativeAdView built in code, and every
        // other type a music row.
        if (viewType != 102) {
            if (viewType != 103) {
                return new MusicHolder(LayoutInflater.from(this.context).inflate(R.layout.item_music, parent, false));
            }
            return new AtNativeAdViewHolder(new ATNativeAdView(parent.getContext()));
        }
        return new NativeAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_native_ad_wrapper, parent, false));
    }

    @SuppressLint("NonConstantResourceId")
    public class MusicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkb)
        CheckBox checkb;

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;

        @BindView(R.id.img_music_more)
        ImageView imgMusicMore;

        @BindView(R.id.txt_song_info)
        TextView txtSongInfo;

        @BindView(R.id.txt_song_name)
        TextView txtSongName;

        public MusicHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Unchecks every AudioEntity and leaves selection mode without notifying the adapter, so rows
     * keep their checkboxes until they are redrawn.
     */
    public void clearSelection() {
        for (Object item : this.items) {
            if (item instanceof AudioEntity) {
                ((AudioEntity) item).setCheck(false);
            }
        }
        this.inSelectionMode = false;
        this.selectedCount = 0;
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so with isCheckboxClick true its
     * current state is already the new one; with false the state is flipped here. Example: with
     * two rows selected, tapping an unchecked box leaves it checked, selectedCount becomes 3, and
     * onItemRangeChanged(3, position) is sent. Outside selection mode the tap goes to
     * onItemRemoved(position).
     */
    public void handleItemClick(RecyclerView.ViewHolder holder, boolean isCheckboxClick, int adapterPosition) {
        try {
            MusicHolder musicHolder = (MusicHolder) holder;
            AudioEntity music = (AudioEntity) this.items.get(adapterPosition);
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
                // Storing the flag on the entity keeps later rebinds showing the same state as the
                // box.
                music.setCheck(isNowChecked);
                String str = String.valueOf(this.selectedCount);
                this.listener.onItemRangeChanged(this.selectedCount, adapterPosition);
                return;
            }
            String pathVideo = music.getPath();
            if (this.mode != 0) {
                pathVideo = pathVideo.replace("/", "&");
            }
            this.listener.onItemRemoved(adapterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Object> getItems() {
        return this.items;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
