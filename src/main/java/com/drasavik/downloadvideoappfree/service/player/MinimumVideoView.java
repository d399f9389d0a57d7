/*
 * Compact video view that inflates a layout holding an ExoPlayer PlayerView, a cover image, a
 * loading bar, a mute toggle and a play button. The two buttons send their actions to
 * PlaybackServiceManager. The show, load, attach and set methods only switch which overlays sit on
 * top of the video. attachPlayer, and setPlayer with a playing player, hide the cover, loading bar
 * and play button; each show method makes its overlay visible without hiding the others.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.drasavik.downloadvideoappfree.R;

import analytics.AlbumArtLoader;

public class MinimumVideoView extends RelativeLayout implements View.OnClickListener{
    public PlayerView playerView;
    public ImageView toggleButton;
    public ImageView coverImage;
    public ProgressBar loadingBar;
    public ImageView playButton;
    public MinimumVideoView(Context context) {
        super(context);
        init(context);
    }

    public MinimumVideoView(Context context,  AttributeSet set) {
        super(context, set);
        init(context);
    }

    public MinimumVideoView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context);
    }


    /**
     * Run by every constructor. The view references are looked up once here, so the layout must
     * contain all five ids.
     */
    public void init(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_minimum_video_view, this, true);
        playerView = findViewById(R.id.playerView);
        loadingBar = findViewById(R.id.loadingView);
        toggleButton = findViewById(R.id.toggleButton);
        coverImage = findViewById(R.id.coverImage);
        playButton = findViewById(R.id.playButton);

        // Alternates the muted state on each press, tracked by the button's selected state.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean muted = !v.isSelected();
                v.setSelected(muted);
                PlaybackServiceManager.setMuted(muted);
            }
        });
        // The button hides itself once play is requested; showPlayButton or showPlayWithCover
        // bring it back.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackServiceManager.play();
                playButton.setVisibility(View.GONE);
            }
        });
    }

    public void showPlayWithCover(String imageUrl){
        playButton.setVisibility(View.VISIBLE);
        AlbumArtLoader.loadImage(getContext(), imageUrl, coverImage);
    }
    /**
     * Only changes the image and leaves visibility as it is, so after attachPlayer the cover stays
     * hidden.
     */
    public void loadCover(String imageUrl){
        AlbumArtLoader.loadImage(getContext(), imageUrl, coverImage);
    }
    public void showPlayButton(){
        playButton.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the loading bar without hiding the play button.
     */
    public void showLoading(String imageUrl){
        loadingBar.setVisibility(View.VISIBLE);
        AlbumArtLoader.loadImage(getContext(), imageUrl, coverImage);
    }
    public void attachPlayer(ExoPlayer exoPlayer){
        playerView.setPlayer(exoPlayer);
        coverImage.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }
    /**
     * A null player only detaches the PlayerView and leaves every overlay unchanged. For a player
     * that is not playing, showCover chooses between the loading state with cover and the
     * play-button state.
     */
    public void setPlayer(ExoPlayer player, boolean showCover) {
        playerView.setPlayer(player);
        if (player != null) {
            if (!player.isPlaying()) {
                // Player is not currently playing
                if (showCover) {
                    loadingBar.setVisibility(View.VISIBLE); // Show loading progress bar
                    coverImage.setVisibility(View.VISIBLE); // Keep the cover image visible
                    playButton.setVisibility(View.GONE);    // Hide the play button while loading
                } else {
                    // Show play button and hide cover image and loading progress bar
                    playButton.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    coverImage.setVisibility(GONE);
                }
            } else {
                // Player is playing, hide the loading bar, cover and play button
                loadingBar.setVisibility(View.GONE);
                coverImage.setVisibility(GONE);
                playButton.setVisibility(GONE);
            }
        }
    }

    public void setUseController(boolean useController){
        playerView.setUseController(useController);
    }

    @Override
    public void onClick(View v) {

    }
}
