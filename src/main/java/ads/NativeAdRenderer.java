/*
 * Turns one AnyThink native ad into views inside an ATNativeAdView. render sets the listeners,
 * clears the container and then branches. For express ads the SDK draws into the container. For
 * custom ads, layoutId is inflated, fillNativeViews copies the ad material into it, registering
 * each filled view on a prepare-info object, and the inflated view is handed to the SDK. Both
 * paths end with prepare, which receives the container and that prepare-info (null for express
 * ads).
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.drasavik.downloadvideoappfree.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import analytics.DisplayUtils;

public class NativeAdRenderer {
    public final String className = this.getClass().getSimpleName();
    @NonNull
    public final Context context;
    @NonNull
    public final NativeAd nativeAd;
    @NonNull
    public final ATNativeAdView adView;
    /**
     * Layout inflated for custom-rendered ads. It must contain every id that fillNativeViews looks
     * up, or a lookup returns null and filling throws.
     */
    public final int layoutId;

    public NativeAdRenderer(@NonNull Context ctx, @NonNull NativeAd ad, @NonNull ATNativeAdView adView, int layoutId) {
        this.context = ctx;
        this.nativeAd = ad;
        this.adView = adView;
        this.layoutId = layoutId;
    }

    /**
     * Expects root to come from layoutId. Each optional element is shown and registered only when
     * the material supplies it, and hidden otherwise.
     */
    public final void fillNativeViews(Context context, ATNativeMaterial material, View root, ATNativePrepareInfo prepareInfo) {
        TextView titleTv = root.findViewById(R.id.content_name);
        TextView descTv = root.findViewById(R.id.long_desc);
        TextView ctaTv = root.findViewById(R.id.cta_button);
        TextView adFromTv = root.findViewById(R.id.from_text);
        FrameLayout iconContainer = root.findViewById(R.id.icon_image_container);
        FrameLayout mediaContainer = root.findViewById(R.id.item_img_container);
        ATNativeImageView logoView = root.findViewById(R.id.ad_https_icon_image_view);

        // With no prepareInfo given, a plain ATNativePrepareInfo is used, which also skips the
        // creative click list at the end.
        if (prepareInfo == null) {
            prepareInfo = new ATNativePrepareInfo();
        }

        // Collects every element that should react to taps; it is set on prepareInfo near the end.
        List<View> clickViews = new ArrayList<>();

        // Title
        String title = material.getTitle();
        // Title, description and CTA follow one rule: non-empty text is set, registered on
        // prepareInfo, made clickable and shown. Null or empty text hides the view with GONE.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            prepareInfo.setTitleView(titleTv);
            clickViews.add(titleTv);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // Desc
        String desc = material.getDescriptionText();
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            prepareInfo.setDescView(descTv);
            clickViews.add(descTv);
            descTv.setVisibility(View.VISIBLE);
        } else {
            descTv.setVisibility(View.GONE);
        }

        // Icon image
        View iconView = material.getAdIconView();
        String iconUrl = material.getIconImageUrl();
        // Cleared first so a reused layout never keeps an old icon.
        iconContainer.removeAllViews();


        // Created on every call, but only attached when the material has an icon URL and no
        // ready-made icon view.
        ATNativeImageView iconImageView = new ATNativeImageView(context);
        // A view supplied by the SDK takes precedence over an icon URL.
        if (iconView != null) {
            iconContainer.addView(iconView);
            prepareInfo.setIconView(iconView);
            clickViews.add(iconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconContainer.addView(iconImageView);


            iconImageView.setImage(iconUrl);
            prepareInfo.setIconView(iconImageView);
            clickViews.add(iconImageView);
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
            iconContainer.setVisibility(View.INVISIBLE);
        }

        // CTA
        String cta = material.getCallToActionText();
        if (!TextUtils.isEmpty(cta)) {
            ctaTv.setText(cta);
            prepareInfo.setCtaView(ctaTv);
            clickViews.add(ctaTv);
            ctaTv.setVisibility(View.VISIBLE);
        } else {
            ctaTv.setVisibility(View.GONE);
        }

        // Main image / video
        View mediaView = material.getAdMediaView(mediaContainer);
        int mediaH = material.getMainImageHeight();
        int mediaW = material.getMainImageWidth();

        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // Target width is the screen width less 10 dp. For example, a 1080 px screen where dpToPx
        // gives 30 yields 1050.
        int targetWidth = screenW - DisplayUtils.dpToPx(context, 10.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // With a known image size, the height keeps the aspect ratio, multiplying before dividing
        // so integer division loses less. A 1200x628 image at width 1050 gives 628*1050/1200 =
        // 549. Without a size, a 1024:600 ratio is used: 1050*600/1024 = 615.
        if (mediaW > 0 && mediaH > 0) {
            int targetHeight = mediaH * targetWidth / mediaW;
            lp.width = targetWidth;
            lp.height = targetHeight;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = targetWidth * 600 / 1024;
        }

        // Emptied before adding, so rebinding does not stack media views.
        mediaContainer.removeAllViews();

        if (mediaView != null) {
            // Ensure the view is not already attached to another parent
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }

            lp.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(lp);
            // The SDK media view is centred and made clickable but is not registered on
            // prepareInfo, unlike the main image below.
            mediaContainer.addView(mediaView, lp);
            clickViews.add(mediaView);
            mediaContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(material.getMainImageUrl())) {
            ATNativeImageView mainIv = new ATNativeImageView(context);
            mainIv.setImage(material.getMainImageUrl());
            mainIv.setLayoutParams(lp);
            mediaContainer.addView(mainIv, lp);
            prepareInfo.setMainImageView(mainIv);
            clickViews.add(mainIv);
            mediaContainer.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.removeAllViews();
            mediaContainer.setVisibility(View.GONE);
        }

        // Ad choice
        String adChoiceUrl = material.getAdChoiceIconUrl();
        Bitmap adChoiceBitmap = material.getAdLogo();
        // The ad-choice URL is preferred and registered as the ad logo. A bitmap logo is only
        // displayed, not registered. With neither, the logo is cleared and hidden.
        if (!TextUtils.isEmpty(adChoiceUrl)) {
            logoView.setImage(adChoiceUrl);
            prepareInfo.setAdLogoView(logoView);
            logoView.setVisibility(View.VISIBLE);
        } else if (adChoiceBitmap != null) {
            logoView.setImageBitmap(adChoiceBitmap);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setImageBitmap(null);
            logoView.setVisibility(View.GONE);
        }

        // From
        String from = material.getAdFrom();
        if (!TextUtils.isEmpty(from)) {
            adFromTv.setText(from);
            adFromTv.setVisibility(View.VISIBLE);
        } else {
            adFromTv.setVisibility(View.GONE);
        }
        // Registered even when hidden for lack of text.
        prepareInfo.setAdFromView(adFromTv);

        // Layout params for the ad choice view
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 40.0F), DisplayUtils.dpToPx(context, 10.0F)); // in pixels
        frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.END; // Align to bottom-right within parent
        // Only handed to prepareInfo; no view is added to the layout here.
        prepareInfo.setChoiceViewLayoutParams(frameLayoutParams);

        // Click views
        prepareInfo.setClickViewList(clickViews);

        // True when render passes an ATNativePrepareExInfo. The CTA alone is then registered as
        // the creative click view, separate from the general click list.
        if (prepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViewList = new ArrayList<>();
            creativeClickViewList.add(ctaTv);
            ((ATNativePrepareExInfo) prepareInfo).setCreativeClickViewList(creativeClickViewList);
        }
    }

    /**
     * Each call rebuilds adView's content and replaces both SDK listeners on the ad.
     */
    public void render() {


        // Full width, with height following content; this replaces any params adView had.
        adView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        );

        // event listener
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
            }
        });

        // dislike
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                // The close button detaches the ad view from whatever parent holds it; an already
                // detached view is left alone.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });

        try {
            // Removes content from an earlier render so a recycled view never shows two ads.
            adView.removeAllViews();

            //prepare native view
            ATNativePrepareInfo prepareInfo = null;

            // Express ads are drawn by the SDK, so no layout is inflated and prepareInfo stays
            // null.
            if (nativeAd.isNativeExpress()) {
                //Add the dynamic rendering ad view to nativeAdView;
                nativeAd.renderAdContainer(adView, null);

            } else {
                //Custom rendering ad views need to inflate the binding layout of the developer to nativeAdView

                //Ad resource info (title / desc / icon / CTA button)
                prepareInfo = new ATNativePrepareExInfo();

                //Fill in the ad material (title/desc/icon)
                ATNativeMaterial material = nativeAd.getAdMaterial();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without a parent, so the layout root's own layout params are dropped;
                // renderAdContainer then places it in adView.
                View itemView = inflater.inflate(this.layoutId, null);
                fillNativeViews(context, material, itemView, prepareInfo);
                nativeAd.renderAdContainer(adView, itemView);
            }

            // Runs for both branches; for express ads the prepare info passed is null.
            nativeAd.prepare(adView, prepareInfo);
        } catch (Exception e) {
            // Failures are recorded to Crashlytics and printed, not rethrown, so a failed render
            // can leave adView empty or partly filled.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
