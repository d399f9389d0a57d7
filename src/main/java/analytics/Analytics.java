/*
 * Builds Firebase Analytics events for ad clicks, ad impressions, ad revenue, search results,
 * downloads and picture-in-picture state, and reports exceptions to Crashlytics. Most methods put
 * a device id, an AppSetId and a referrer URL into the event, read from shared preferences each
 * time. Those values are filled in elsewhere, and a missing value becomes an empty string. The
 * methods catch every exception and print it, so a failure drops the event and never reaches the
 * caller. logAdRevenue also forwards its failure to logException.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pridedex.source1.common.model.Video;

import java.util.ArrayList;
import java.util.List;

import app.source.Startup;

public class Analytics {

    /**
     * Shared instance, created by the first call to getInstance and reused after that.
     */
    public static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logAdClick(Context context, String AD_PLATFORM, String AD_Source, String AD_FORMAT, final String currentUnitName) {
        try {
            // The device id comes from its own preferences file, while AppSetId and referrerUrl
            // come from the default preferences under keys prefixed by the package name.
            SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String deviceId = prefs.getString("device_id", ""); // デバイスID
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String appSetId = prefs.getString(context.getPackageName() + "AppSetId", ""); // AppsetId
            String referrerUrl = prefs.getString(context.getPackageName() + "referrerUrl", ""); // リファラー URL
            final Bundle bundle = new Bundle();
            bundle.putString("item_id", "USER_CLICK_AD");
            bundle.putString("item_name", "USER_CLICK_AD");
            bundle.putString("device_id", deviceId); // デバイスID
            bundle.putString("AppSetId", appSetId);   //　AppsetId
            bundle.putString("referrerUrl", referrerUrl);     // リファラー URL
            bundle.putString("AD_PLATFORM", AD_PLATFORM);
            bundle.putString("AD_SOURCE", AD_Source);   // 広告ソース
            bundle.putString("AD_FORMAT", AD_FORMAT);
            bundle.putString("AD_UNIT_NAME", currentUnitName);
            FirebaseAnalytics.getInstance(context).logEvent("USER_CLICK_AD", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the identity fields to the caller's bundle in place, so that bundle still holds
     * item_id, item_name, device_id, AppSetId and referrerUrl after the call. It then logs the
     * bundle under the given event name, which also fills item_id and item_name.
     */
    public void logEvent2(Context context,String Event,Bundle bundle) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences prefsDevice = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String deviceId = prefsDevice.getString("device_id", ""); // デバイスID
            String appSetId = prefs.getString(context.getPackageName() + "AppSetId", ""); // AppsetId
            String referrerUrl = prefs.getString(context.getPackageName() + "referrerUrl", ""); // リファラー URL
            bundle.putString("item_id", Event);
            bundle.putString("item_name", Event);
            bundle.putString("device_id", deviceId); // デバイスID
            bundle.putString("AppSetId", appSetId);   //　AppsetId
            bundle.putString("referrerUrl", referrerUrl);     // リファラー URL
            FirebaseAnalytics.getInstance(context).logEvent(Event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends USER_ALLOW_PIP or USER_NOT_ALLOW_PIP through logEvent2 with a fresh bundle, so each
     * event carries only the identity fields.
     */
    public void logPipState(Context context, boolean support) {
        if (support) {
            final Bundle bundle = new Bundle();
            logEvent2(context, "USER_ALLOW_PIP", bundle);
        } else {
            final Bundle bundle = new Bundle();
            logEvent2(context, "USER_NOT_ALLOW_PIP", bundle);
        }
    }

    /**
     * Unlike the ad methods, this event carries no device id, AppSetId or referrer fields, because
     * it goes straight to FirebaseAnalytics.
     */
    public void logSearchResult(Context context, String searchEngine, final String url, long cost, List<Video> videos) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("from", searchEngine);
            bundle.putString("keyword", url);
            bundle.putLong("cost", cost);
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // Both lists keep the videos' order, so entry i of result_ids and entry i of
            // result_names describe the same video. A null list throws here, and the catch drops
            // the event.
            for (Video video : videos) {
                ids.add(video.id);
                names.add(video.name);
            }
            // result_count is the list size, so for three videos it is 3, the same as the length
            // of both arrays.
            bundle.putInt("result_count", videos.size());
            bundle.putStringArrayList("result_ids", ids);
            bundle.putStringArrayList("result_names", names);
            FirebaseAnalytics.getInstance(context).logEvent("SEARCH_HAS_RESULT", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes through logEvent2, so the download event also gets the identity fields. The type is
     * "video" when isVideo is true, otherwise "audio", and size holds the downloaded byte count as
     * given.
     */
    public void logDownload(Context context, @NonNull Video video, boolean isVideo, long dl_file_size) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("id", video.id);
            bundle.putString("name", video.name);
            // The search engine name comes from Startup at the time of logging, not from when the
            // video was found.
            bundle.putString("from", Startup.getSearchEngine(context));
            bundle.putInt("duration", video.duration);
            bundle.putString("type", isVideo ? "video" : "audio");
            bundle.putLong("size", dl_file_size);//File size
            logEvent2(context,"USER_DL_FILE",bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** AdMobの広告収益を記録 */
    public void logAdRevenue(Context context, @NonNull AdValue adValue, ResponseInfo ad_info, String adFormat, String adPosition) {
        // Revenue stays in micros of the currency, so a value of 1500 micros in USD means 0.0015
        // USD.
        try {
            long valueMicros = adValue.getValueMicros();
            String currencyCode = adValue.getCurrencyCode();
            int precisionType = adValue.getPrecisionType();
            AdapterResponseInfo adWrapperInfo = ad_info.getLoadedAdapterResponseInfo();
            String adSourceName = "", adSourceId = "", adSourceInstanceName = "", adSourceInstanceId = "";
            // With no loaded adapter info, the four ad source fields stay as empty strings instead
            // of null.
            if (adWrapperInfo != null) {
                adSourceName = adWrapperInfo.getAdSourceName();
                adSourceId = adWrapperInfo.getAdSourceId();
                adSourceInstanceName = adWrapperInfo.getAdSourceInstanceName();
                adSourceInstanceId = adWrapperInfo.getAdSourceInstanceId();
            }
            // getString gives null for a missing mediation key, and that null is put into the
            // event as is.
            Bundle responseExtras = ad_info.getResponseExtras();
            String mediationGroupName = responseExtras.getString("mediation_group_name");
            String mediationABTestName = responseExtras.getString("mediation_ab_test_name");
            String mediationABTestVariant = responseExtras.getString("mediation_ab_test_variant");
            Bundle bundle = new Bundle();
            bundle.putString("AD_FORMAT", adFormat);
            bundle.putString("adPosition", adPosition); // 広告の場所
            bundle.putLong("valueMicros", valueMicros);
            bundle.putString("currencyCode", currencyCode);
            bundle.putInt("precision", precisionType);
            bundle.putString("adSourceName", adSourceName);
            bundle.putString("adSourceId", adSourceId);
            bundle.putString("adSourceInstanceName", adSourceInstanceName);
            bundle.putString("adSourceInstanceId", adSourceInstanceId);
            bundle.putString("mediationGroupName", mediationGroupName);
            bundle.putString("mediationABTestName", mediationABTestName);
            bundle.putString("mediationABTestVariant", mediationABTestVariant);
            FirebaseAnalytics.getInstance(context).logEvent("LOG_AD_REVENUE", bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // Only this method sends its caught exception to Crashlytics as well as printing it.
            logException(e);
        }
    }

    /**
     * Builds the same identity and ad fields as logAdClick, plus the native ad's creative text and
     * image references, under the event name LOG_AD.
     */
    public void logAdImpression(Context context, String AD_PLATFORM, String AD_Source, String AD_FORMAT, final String currentUnitName, final String title, String advertiserName, String icon, String mainImage, String callToActionText) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String deviceId = prefs.getString("device_id", ""); // デバイスID
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String appSetId = prefs.getString(context.getPackageName() + "AppSetId", ""); // AppsetId
            String referrerUrl = prefs.getString(context.getPackageName() + "referrerUrl", ""); // リファラー URL
            final Bundle bundle = new Bundle();
            bundle.putString("item_id", "LOG_AD");
            bundle.putString("item_name", "LOG_AD");
            bundle.putString("device_id", deviceId); // デバイスID
            bundle.putString("AppSetId", appSetId);   //　AppsetId
            bundle.putString("referrerUrl", referrerUrl);     // リファラー URL
            bundle.putString("AD_PLATFORM", AD_PLATFORM);
            bundle.putString("AD_SOURCE", AD_Source);   // 広告ソース
            bundle.putString("AD_FORMAT", AD_FORMAT);
            bundle.putString("AD_UNIT_NAME", currentUnitName);
            bundle.putString("title", title);
            // The advertiser name is sent under the key "description".
            bundle.putString("description", advertiserName);
            bundle.putString("icon", icon);
            bundle.putString("image", mainImage);
            bundle.putString("cta", callToActionText);
            FirebaseAnalytics.getInstance(context).logEvent("LOG_AD", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a handled exception to Crashlytics. Any failure while recording it is only printed, so
     * calling this from a catch block cannot throw again.
     */
    public void logException(Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
