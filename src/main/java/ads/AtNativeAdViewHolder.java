/*
 * RecyclerView holder whose item view is itself the ATNativeAdView; binding an ad hands it to a
 * NativeAdRenderer that fills that view.
 */
package ads;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.drasavik.downloadvideoappfree.R;

public class AtNativeAdViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ATNativeAdView adView;
    public NativeAdRenderer nativeAdRenderer;

    public AtNativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The cast requires the item view itself to be an ATNativeAdView; any other root fails
        // here with ClassCastException.
        adView = (ATNativeAdView) itemView;
    }

    public void bindAd(@NonNull NativeAd ad) {
        // A new renderer replaces the previous one on each bind, so a recycled holder redraws the
        // new ad into the same view.
        nativeAdRenderer = new NativeAdRenderer(context, ad, adView, R.layout.at_native_ad_view);
        nativeAdRenderer.render();
    }
}
