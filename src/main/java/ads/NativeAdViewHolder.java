/*
 * RecyclerView holder that shows an AdMob native ad through a native-templates TemplateView,
 * applying a fixed colour style on each bind.
 */
package ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public TemplateView templateView;

    public NativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        // The item layout must contain a view with id native_template, or templateView is null and
        // bindAd fails.
        templateView = itemView.findViewById(R.id.native_template);
    }

    public void bindAd(NativeAd nativeAd) {
        // A new style is built on every bind: white background, black primary text and light grey
        // secondary text. It is applied before the ad is set.
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                .withPrimaryTextTypefaceColor(Color.BLACK)
                .withSecondaryTextTypefaceColor(Color.LTGRAY)
                .build();

        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);
    }
}
