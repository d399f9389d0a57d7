/*
 * RecyclerView adapter for a search result list that mixes videos with two kinds of native ads.
 * getItemViewType picks a layout from each item's runtime class, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder dispatches on the holder's class to fill it. Video rows
 * report taps and download taps to the OnVideoActionListener; a tap passes along only the videos
 * in the list, with ads filtered out. The items list is the caller's own instance, so replaceItems
 * changes it in place.
 */
package com.drasavik.downloadvideoappfree.core.search.adapter;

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

import com.anythink.nativead.api.ATNativeAdView;
import com.pridedex.source1.common.model.Video;
import com.drasavik.downloadvideoappfree.R;

import java.util.ArrayList;
import java.util.List;

import analytics.AlbumArtLoader;

import ads.AtNativeAdViewHolder;
import ads.NativeAdHolder;
import ads.NativeAdViewHolder;
import ads.NativeAdWrapper;

import listener.OnVideoActionListener;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type codes; getItemViewType can also return 0 for an empty list, which onCreateViewHolder
   * handles through its default branch as a video row.
   */
  private static final int TYPE_VIDEO = 101;
  private static final int TYPE_AD = 102;
  private static final int TYPE_AD_AT = 104;

  public final Context context;
  /**
   * Kept by reference, not copied, so the adapter and its caller share one list.
   */
  public final ArrayList<Object> items;
  public final OnVideoActionListener callback;

  public SearchAdapter(Context context, ArrayList<Object> items, OnVideoActionListener callback) {
    this.context = context;
    this.items = items;
    this.callback = callback;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Each NativeAdWrapper gives TYPE_AD and each NativeAdHolder gives TYPE_AD_AT; anything else
    // counts as a video.
    if (items.size() > 0) {
      if (items.get(position) instanceof NativeAdWrapper) {
        return TYPE_AD;
      } else if (items.get(position) instanceof NativeAdHolder) {
        return TYPE_AD_AT;
      } else {
        return TYPE_VIDEO;
      }
    } else {
      return 0;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    // Dispatch goes by holder class, not by item; an ad holder whose item lacks a loaded ad is
    // left unbound.
    if (holder instanceof NativeAdViewHolder) {
      Object item = items.get(position);
      if (item instanceof NativeAdWrapper) {
        ((NativeAdViewHolder) holder).bindAd(((NativeAdWrapper) item).getNativeAd());
      }
    } else if (holder instanceof AtNativeAdViewHolder) {
      Object item = items.get(position);
      if (item instanceof NativeAdHolder) {
        if (((NativeAdHolder) item).getNativeAd() != null) {
          ((AtNativeAdViewHolder) holder).bindAd(((NativeAdHolder) item).getNativeAd());
        }
      }
    } else if (holder instanceof VideoHolder) {
      // Any item that is not one of the two ad types must be a Video here, or this cast throws
      // ClassCastException.
      Video video = (Video) items.get(position);

      AlbumArtLoader.loadImage(context, video.thumbnail, ((VideoHolder) holder).imgMusic);
      ((VideoHolder) holder).txtTitleVideo.setText(video.name);
      ((VideoHolder) holder).txtChannelName.setText(video.uploaderName);
      // A duration of exactly "00:00" hides the label; the text is still set, so it shows again
      // once the holder is recycled for a video with a real duration.
      if (video.durationText.equals("00:00")) {
        ((VideoHolder) holder).txtDuration.setVisibility(View.GONE);
      } else {
        ((VideoHolder) holder).txtDuration.setVisibility(View.VISIBLE);
      }
      ((VideoHolder) holder).txtDuration.setText(video.durationText);

      ((VideoHolder) holder).imgDownload.setOnClickListener(view -> onDownloadClick(video, view));
      // Both listeners are replaced on every bind and capture this row's video, so a recycled
      // holder always reports its current item.
      holder.itemView.setOnClickListener(view -> onItemClick(video, view));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_AD:
        View adLayout = LayoutInflater.from(context).inflate(R.layout.layout_ad, parent, false);
        return new NativeAdViewHolder(adLayout);
      case TYPE_AD_AT:
        // The ad view is built in code rather than inflated, so it gets no XML layout parameters
        // from parent.
        ATNativeAdView atAdView = new ATNativeAdView(parent.getContext());
        return new AtNativeAdViewHolder(atAdView);
      default:
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
        return new VideoHolder(itemView);
    }
  }

  public ArrayList<Object> getItems() {
    return items;
  }

  /**
   * Replaces every entry, ads included, with the given videos and redraws the whole list.
   */
  public void replaceItems(List<Video> data) {
    this.items.clear();
    this.items.addAll(data);
    notifyDataSetChanged();
  }

  /**
   * Builds a new list on each call holding only the Video items, in list order; for example [video
   * A, ad, video B] gives [A, B].
   */
  public final List<Video> getVideoItems() {
    List<Video> newData = new ArrayList<>();
    for (Object item : getItems()) {
      if (item instanceof Video) {
        newData.add((Video) item);
      }
    }
    return newData;
  }

  /**
   * The callback gets the tapped video together with the full ad-free video list; view is unused.
   */
  private void onItemClick(Video model, View view) {
    callback.onVideoClick(model, getVideoItems());
  }

  private void onDownloadClick(Video model, View view) {
    callback.onDownload(model);
  }

  // MARK -- ViewHolder

  @SuppressLint("NonConstantResourceId")
  public static class VideoHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are filled by ButterKnife.bind in the constructor and must be set before
     * onBindViewHolder reads them.
     */
    @BindView(R.id.img_music)
    ImageView imgMusic;
    @BindView(R.id.txt_title_video)
    TextView txtTitleVideo;
    @BindView(R.id.txt_channel_name)
    TextView txtChannelName;
    @BindView(R.id.txt_duration)
    TextView txtDuration;
    @BindView(R.id.img_download)
    ImageView imgDownload;

    public VideoHolder(@NonNull View view) {
      super(view);
      // ButterKnife.bind finds the matching SearchAdapter$VideoHolder_ViewBinding class by name
      // and runs its constructor on this row.
      ButterKnife.bind(this, view);
    }
  }
}
