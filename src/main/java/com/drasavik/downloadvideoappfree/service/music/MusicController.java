/*
 * Builds a music-player control bar as a LinearLayout that inflates its own layout, binds child
 * views through ButterKnife, and forwards button taps to the static MusicManager for play, pause,
 * next, previous, repeat and shuffle. On a track change, setSlidingView reads the entry from
 * MusicManager's playlist, fills titles, artwork and mode icons, then calls setSeekBarProgress.
 * That call restarts a one-second ticker on the shared Handler, which copies playback position
 * into the seek bar and elapsed-time label. A native ad is requested at construction and again
 * from resumeSlide, from one of two ad SDKs chosen by remote config, and showing or closing the ad
 * card swaps it with the thumbnail image.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;

import java.util.Objects;

import analytics.Analytics;
import analytics.AlbumArtLoader;
import analytics.AppUtils;
import analytics.DisplayUtils;

import ads.AdUnitIds;
import ads.BooleanHolder;
import ads.NativeAdRenderer;
import ads.RemoteConfig;
import ads.RemoteConfigLoader;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NonConstantResourceId")
public class MusicController extends LinearLayout {
    /**
     * Playback position in milliseconds; the ticker copies it from MusicManager, and a user drag
     * sets it to seek-bar seconds times 1000.
     */
    public int currentPosition;
    /**
     * Indexed directly by MusicManager.getRepeatMode(), so that value must stay within 0..2; any
     * other value throws ArrayIndexOutOfBoundsException, which setSlidingView catches but
     * updateRepeatIcon does not.
     */
    public final int[] repeatIcons = {
            R.drawable.ic_loop,
            R.drawable.ic_loop_repeat,
            R.drawable.ic_loop_repeat_one
    };
    /**
     * Indexed by MusicManager.getShuffleMode(), so that value must be 0 or 1 for the same reason.
     */
    public final int[] shuffleIcons = {
            R.drawable.ic_shuffle,
            R.drawable.ic_repeat
    };

    /**
     * Has no methods; an instance is only stored in listener through setListener.
     */
    public interface Listener {
    }

    /**
     * Receives the rendered ATNative ad view and is cleared before each new one is added.
     */
    @BindView(R.id.adContainer)
    LinearLayout adContainer;
    /**
     * Card that slideInAds and slideOutAds move in and out, swapping it with imMusicThumbnail.
     */
    @BindView(R.id.cv_ads)
    CardView cv_ads;

    @BindView(R.id.imMusicAvatar)
    ImageView imMusicAvatar;
    @BindView(R.id.imgNext)
    ImageView imMusicNext;
    @BindView(R.id.imgPause)
    ImageView imMusicPause;
    @BindView(R.id.imgPlay)
    ImageView imMusicPlay;
    @BindView(R.id.imgPrev)
    ImageView imMusicPrev;
    @BindView(R.id.imMusicRepeat)
    ImageView imMusicRepeat;
    @BindView(R.id.imMusicShuffle)
    ImageView imMusicShuffle;
    @BindView(R.id.imMusicAvatarAlt)
    ImageView imMusicThumbnail;
    /**
     * slideInAds makes it visible and slideOutAds hides it; resumeSlide reads its GONE state to
     * decide whether to request another ad.
     */
    @BindView(R.id.imgCloseAds)
    ImageView imgCloseAds;
    @BindView(R.id.rlMusicControl)
    RelativeLayout rlMusicControl;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    /**
     * Shows the Google native ad; the ATNative path hides it when it shows its own view.
     */
    @BindView(R.id.my_template)
    TemplateView template;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.tvArtist)
    TextView tvMusicArtist;
    @BindView(R.id.tvArtist2)
    TextView tvMusicArtist2;
    @BindView(R.id.tvName)
    TextView tvMusicName;
    @BindView(R.id.tvName2)
    TextView tvMusicName2;
    @BindView(R.id.tvPlay)
    TextView tvMusicPlaynow;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    /**
     * Created in setView on the constructing thread's Looper and reused for every ticker post and
     * removal.
     */
    public Handler handler;
    public Runnable progressTicker;
    /**
     * Read once in setView; when it is null, loadNativeAd requests no ad at all.
     */
    public RemoteConfig playerManager;
    public Listener listener;
    /**
     * Set once setSeekBarProgress has posted the ticker, so onAttachedToWindow restarts it only
     * after a track has been shown.
     */
    private boolean tickerStarted;

    /**
     * Every constructor ends in setView, so the layout, handler, bindings and the first ad request
     * exist as soon as the object is built.
     */
    public MusicController(Context context) {
        this(context, null);
    }

    public MusicController(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setView();
    }

    public MusicController(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setView();
    }

    /**
     * The view is made VISIBLE when the animation starts, so it draws during the whole 2500 ms.
     */
    public final void fadeIn(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(2500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Fades the view out over 1000 ms and only sets it GONE when the animation ends, so it stays
     * laid out while fading; slideInAds uses it to remove the thumbnail.
     */
    public final void fadeOut(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * The outer switch catches only the close-ad id; every other bound id falls to its default
     * branch and is handled by the nested switch.
     */
    @OnClick({R.id.imgPlay, R.id.imgPrev, R.id.imgPause, R.id.imgNext, R.id.imMusicRepeat,
            R.id.imMusicShuffle, R.id.imgCloseAds, R.id.imgPrev2, R.id.imgNext2})
    public void clickMusicController(View view) {

        int i;
        switch (view.getId()) {
            default:
                switch (view.getId()) {
                    case R.id.imgNext /* 2131362431 */:
                    case R.id.imgNext2 /* 2131362432 */:
                        // Predicts the index playNext will move to so the bar updates first: with
                        // 5 tracks at index 4, the next index 5 equals the size, so repeat mode 0
                        // keeps 4 and any other mode wraps to 0.
                        int getPosition = MusicManager.getQueuePosition() + 1;
                        if (getPosition == MusicManager.getPlaylist().size()) {
                            // Past the last track: wrap around only when a repeat mode is set
                            getPosition = (MusicManager.getRepeatMode() == 0) ? MusicManager.getPlaylist().size() - 1 : 0;
                        }
                        // The UI is redrawn before MusicManager advances; the 0 argument starts
                        // the seek bar at zero.
                        setSlidingView(getPosition, 0);
                        MusicManager.playNext();
                        return;
                    case R.id.imgPause /* 2131362433 */:
                    case R.id.imgPlay /* 2131362434 */:
                        // Both play and pause buttons land here and toggle on the player's current
                        // state, not on which button was tapped.
                        if (MusicManager.isPlaying()) {
                            MusicManager.pause();
                            return;
                        } else {
                            MusicManager.play();
                            return;
                        }
                    case R.id.imgPrev /* 2131362435 */:
                    case R.id.imgPrev2 /* 2131362436 */:
                        int getPosition2 = MusicManager.getQueuePosition() - 1;
                        // Mirror of the next case: at index 0 the previous index is -1, so repeat
                        // mode 0 stays on 0 and any other mode jumps to the last track, e.g. 4 of
                        // 5.
                        if (getPosition2 < 0)
                            i = (MusicManager.getRepeatMode() == 0) ? 0 : MusicManager.getPlaylist().size() - 1;
                        else
                            i = getPosition2;
                        setSlidingView(i, 0);
                        MusicManager.playPrevious();
                        return;
                    case R.id.imMusicRepeat /* 2131362437 */:
                        // Only the mode changes here; the icons are redrawn by updateRepeatIcon,
                        // updateShuffleIcon or the next setSlidingView.
                        MusicManager.changeRepeatMode();
                        return;
                    case R.id.imMusicShuffle /* 2131362438 */:
                        MusicManager.changeShuffleMode();
                        return;
                    default:
                        return;
                }
            // The close button skips the nested switch and slides the ad card away.
            case R.id.imgCloseAds /* 2131362406 */:
                slideOutAds(cv_ads);
        }
    }

    /**
     * Picks an ad source from remote config: the ATNative SDK when isTopOnEnabled and
     * isPlayerNativeAdEnabled both hold, Google's AdLoader when only isPlayerNativeAdEnabled
     * holds, and no request when the config is null or player ads are off.
     */
    public final void loadNativeAd() {
        imMusicThumbnail.setVisibility(View.VISIBLE);
        if (playerManager != null && playerManager.isTopOnEnabled() && playerManager.isPlayerNativeAdEnabled()) {
            imMusicThumbnail.setVisibility(View.VISIBLE);
            Context context2 = getContext();
            Objects.requireNonNull(AdUnitIds.createAdKeys());
            final ATNative atNative = new ATNative(context2, "TOPON_PLACEMENT_ID", null);
            atNative.setAdListener(new ATNativeNetworkListener() {
                // On failure nothing on screen changes, so the thumbnail stays in place.
                public void onNativeAdLoadFail(AdError adError) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onNativeAdLoadFail PLAYER: ");
                    sb.append(adError.getFullErrorInfo());
                }

                public void onNativeAdLoaded() {
                    if (atNative == null) {
                        return;
                    }

                    // When no ad can be taken from the loader, the else branch issues another
                    // request instead of rendering.
                    NativeAd nativeAd = atNative.getNativeAd();
                    if (nativeAd != null) {
                        Analytics.getInstance().logAdImpression(getContext(),
                                "admob",
                                String.valueOf(nativeAd.getAdInfo().getNetworkFirmId()),
                                "native",
                                "nativePlayScreen",
                                nativeAd.getAdMaterial().getTitle(),
                                nativeAd.getAdMaterial().getDescriptionText(),
                                nativeAd.getAdMaterial().getIconImageUrl(),
                                nativeAd.getAdMaterial().getMainImageUrl(),
                                nativeAd.getAdMaterial().getCallToActionText()
                        );
                        StringBuilder sb = new StringBuilder();
                        sb.append("toponad native playerScreen loaded: ");
                        sb.append(nativeAd.getAdInfo().getNetworkFirmId());
                        // A fresh ATNativeAdView is rendered with the small native layout and
                        // added to the cleared container at a size from the screen helpers; the
                        // parent check keeps addView from throwing for a view that is already
                        // attached.
                        ATNativeAdView atNativeAdView = new ATNativeAdView(MusicController.this.getContext());
                        atNativeAdView.removeAllViews();
                        new NativeAdRenderer(MusicController.this.getContext(), nativeAd, atNativeAdView, R.layout.native_ad_view_native_small).render();
                        MusicController.this.adContainer.removeAllViews();
                        if (atNativeAdView.getParent() == null) {
                            MusicController.this.adContainer.addView(atNativeAdView, new FrameLayout.LayoutParams(
                                    DisplayUtils.getScreenWidthWithPadding(MusicController.this.getContext()),
                                    DisplayUtils.getFixedWidth(MusicController.this.getContext())
                            ));

                        }
                        // The ATNative view takes the ad slot and the Google template is hidden.
                        MusicController.this.adContainer.setVisibility(View.VISIBLE);
                        MusicController.this.template.setVisibility(View.GONE);
                    } else {
                        atNative.makeAdRequest();
                    }
                }
            });
            // The dimension extras are set before makeAdRequest so the request carries them.
            atNative.setLocalExtra(DisplayUtils.getDimensionsMap(getContext()));
            atNative.makeAdRequest();
        } else if (playerManager != null && !playerManager.isTopOnEnabled() && playerManager.isPlayerNativeAdEnabled()) {
            // Google path: a loaded ad goes to onAdMobNativeAdLoaded with this controller, a
            // failure changes nothing on screen, and clicks are logged with network id -1.
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdUnitIds.adUnitId7);
            builder.forNativeAd(nativeAd -> onAdMobNativeAdLoaded(this, nativeAd));
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onAdFailedToLoad: ");
                    sb.append(loadAdError);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Analytics.getInstance().logAdClick(getContext(),"admob",String.valueOf(-1),"native","nativePlayScreen");
                }
            }).build().loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Logs an impression with empty image URLs, hooks revenue logging to the ad's paid events,
     * styles the template's text colours, shows the template and slides the ad card in, which also
     * fades the thumbnail out.
     */
    private static void onAdMobNativeAdLoaded(MusicController musicController, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        Analytics.getInstance().logAdImpression(musicController.getContext(),
                "admob",
                String.valueOf(-1),
                "native",
                "nativePlayScreen",
                nativeAd.getHeadline(),
                nativeAd.getBody(),
                "",
                "",
                nativeAd.getCallToAction()
        );
        nativeAd.setOnPaidEventListener(mAdValue -> musicController.onPaidEvent(nativeAd, mAdValue));

        NativeTemplateStyle build = new NativeTemplateStyle.Builder().withPrimaryTextTypefaceColor(-1).withSecondaryTextTypefaceColor(-3355444).build();
        musicController.template.setStyles(build);
        musicController.template.setNativeAd(nativeAd);
        musicController.template.setVisibility(View.VISIBLE);
        musicController.slideInAds(musicController.cv_ads);

    }

    /**
     * Reports the paid value with the ad's response info under a fixed placement label.
     */
    private void onPaidEvent(com.google.android.gms.ads.nativead.NativeAd ad, AdValue value) {
        Analytics.getInstance().logAdRevenue(getContext(), value, ad.getResponseInfo(), "native", "native_medium_rectangle_player_screen");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Posting the BooleanHolder as a sticky event lets EventBus subscribers that register later
     * still receive the latest controls state.
     */
    public void showControls() {
        rlMusicControl.setVisibility(VISIBLE);
        tvMusicPlaynow.setVisibility(GONE);
        imMusicPlay.setVisibility(VISIBLE);

        EventBus.getDefault().postSticky(new BooleanHolder(true));
    }

    /**
     * Inverse of showControls, ending with a sticky false so late subscribers see the hidden
     * state.
     */
    public void hideControls() {
        rlMusicControl.setVisibility(GONE);
        tvMusicPlaynow.setVisibility(VISIBLE);
        imMusicPlay.setVisibility(GONE);
        EventBus.getDefault().postSticky(new BooleanHolder(false));
    }

    public void onPlayStarted() {
    }

    public void onPlayPaused() {
    }

    /**
     * imMusicPlay and imMusicPause always receive the same drawable, chosen from
     * MusicManager.isPlaying() as read after the first step.
     */
    public void updatePlayState() {
        if (MusicManager.isPlaying()) {
            PlaybackServiceManager.pause();
        }
        imMusicPlay.setImageResource(MusicManager.isPlaying() ? R.drawable.ic_pause_red : R.drawable.ic_play_red);
        imMusicPause.setImageResource(!MusicManager.isPlaying() ? R.drawable.ic_play_red : R.drawable.ic_pause_red);
    }

    /**
     * Redraws the current track with the seek bar at 0, skipping a negative queue index, and
     * requests a new ad only when the close button is GONE, meaning no ad card is on screen.
     */
    public void resumeSlide() {
        int getPosition = MusicManager.getQueuePosition();
        if (getPosition >= 0) {
            setSlidingView(getPosition, 0);
        }
        if (imgCloseAds.getVisibility() == View.GONE) {
            loadNativeAd();
        }
    }

    public void onPlayCompleted() {
    }

    /**
     * No try here, so a repeat mode outside 0..2 throws to the caller.
     */
    public void updateRepeatIcon() {
        imMusicRepeat.setImageResource(repeatIcons[MusicManager.getRepeatMode()]);
    }

    public void updateShuffleIcon() {
        imMusicShuffle.setImageResource(shuffleIcons[MusicManager.getShuffleMode()]);
    }

    /**
     * Starts a 2000 ms slide to the right by the view's own width but sets it GONE at once;
     * fillAfter false leaves the view at its layout position afterwards, and the thumbnail fades
     * back in only if it was gone.
     */
    public void slideOutAds(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float) view.getWidth(), 0.0f, 0.0f);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(false);
        view.startAnimation(translateAnimation);
        view.setVisibility(View.GONE);
        imgCloseAds.setVisibility(View.GONE);
        if (imMusicThumbnail.getVisibility() == View.GONE) {
            fadeIn(imMusicThumbnail);
        }
    }

    /**
     * Slides the card in from its own width to the right; getWidth is 0 before the first layout
     * pass, so that slide has no travel.
     */
    public void slideInAds(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation((float) view.getWidth(), 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(false);
        view.startAnimation(translateAnimation);
        view.setVisibility(View.VISIBLE);
        imgCloseAds.setVisibility(View.VISIBLE);
        fadeOut(imMusicThumbnail);
    }

    /**
     * The seek bar works in seconds: its max is the parsed track length and the ticker divides
     * milliseconds by 1000, so 65000 ms shows as progress 65.
     */
    public void setSeekBarProgress(AudioEntity audioEntity,int getPosition) {
        try {
            currentPosition = 0;
            int parseDurationToSeconds = AppUtils.parseDurationToSeconds(audioEntity.getTimeSong());
            tvStartTime.setText(R.string.text_start_time);
            tvEndTime.setText(audioEntity.getTimeSong());
            seekBar.setMax(parseDurationToSeconds);
            seekBar.setProgress(getPosition);
            // Removing before posting keeps one ticker chain alive across track changes; without
            // it every call would add another once-per-second loop.
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 1000);
            tickerStarted = true;
            // Each call installs a new listener, replacing the one from the previous track.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                    // Only user drags seek; the ticker's own setProgress calls arrive with
                    // fromUser false and are ignored, which prevents a feedback loop. A drag to 90
                    // seeks to 90000 ms.
                    if (z) {
                        MusicController musicController = MusicController.this;
                        musicController.currentPosition = i * 1000;
                        musicController.tvStartTime.setText(AppUtils.formatTime(musicController.currentPosition));
                        seekBar.setProgress(i);
                        MusicManager.seekMusic(currentPosition);
                    }
                }
            });
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Fills the bar for playlist index i and passes getPosition to setSeekBarProgress as the
     * starting seek-bar value; an index the playlist rejects or a bad mode value is caught and
     * reported instead of crashing.
     */
    public void setSlidingView(int i,int getPosition) {
        try {
            imMusicRepeat.setImageResource(repeatIcons[MusicManager.getRepeatMode()]);
            imMusicShuffle.setImageResource(shuffleIcons[MusicManager.getShuffleMode()]);
            AudioEntity audioEntity = (AudioEntity) MusicManager.getPlaylist().get(i);
            // Analytics errors are caught separately so the UI update still runs.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("path", audioEntity.getPath());
                bundle.putString("name", audioEntity.getTitle());
                Analytics.getInstance().logEvent2(getContext(), "USER_PLAY_AUDIO_OFFLINE",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both buttons show the pause icon after a track change, whatever the player state.
            imMusicPlay.setImageResource(R.drawable.ic_pause_red);
            imMusicPause.setImageResource(R.drawable.ic_pause_red);
            tvMusicName.setText(audioEntity.getTitle());
            // Selecting the title is what lets a marquee TextView scroll, if the layout sets
            // marquee ellipsizing.
            tvMusicName.setSelected(true);
            tvMusicArtist.setText(audioEntity.getArtistName());
            tvMusicName2.setText(audioEntity.getTitle());
            tvMusicArtist2.setText(audioEntity.getArtistName());
            String id = audioEntity.getId();
            String id2 = "111111";
            // Entries whose id equals "111111" load artwork through loadImage and all others
            // through loadAlbumArt; a null id throws and is caught below.
            if (id.equals(id2)) {
                AlbumArtLoader.loadImage(getContext(), audioEntity.imageThumb, this.imMusicAvatar);
                AlbumArtLoader.loadImage(getContext(), audioEntity.imageThumb, this.imMusicThumbnail);
            } else {
                AlbumArtLoader.loadAlbumArt(getContext(), audioEntity.getImageThumb(), this.imMusicAvatar);
                AlbumArtLoader.loadAlbumArt(getContext(), audioEntity.getImageThumb(), this.imMusicThumbnail);
            }
            setSeekBarProgress(audioEntity,getPosition);
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Inflates music_control without attaching it, then adds it, so ButterKnife binds against that
     * child; the handler and ticker exist before binding, and playerManager is read before
     * loadNativeAd, which depends on it.
     */
    public void setView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.music_control, this, false);
        addView(inflate);
        handler = new Handler();
        // Refreshes the elapsed time and seek bar once per second
        progressTicker = new Runnable() {
            @Override
            public void run() {
                try {
                    // The ticker posts itself again only after a successful update; an
                    // IllegalStateException from the player ends the chain until
                    // setSeekBarProgress or reattachment posts it again.
                    currentPosition = MusicManager.getPlaybackPosition();
                    tvStartTime.setText(AppUtils.formatTime(currentPosition));
                    seekBar.setProgress(currentPosition / 1000);
                    getHandler(MusicController.this).postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        ButterKnife.bind(this, inflate);
        playerManager = RemoteConfigLoader.loadConfig(getContext());
        loadNativeAd();
    }

    /**
     * Static accessor the ticker uses to reach the shared handler.
     */
    public static Handler getHandler(MusicController musicController) {
        return musicController.handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ticker on reattach only once a track has set it up; onDetachedFromWindow
        // removes pending posts so no updates run while the view is off-window.
        if (tickerStarted) {
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTicker);
        super.onDetachedFromWindow();
    }
}
