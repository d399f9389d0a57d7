package app.config;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReferrerStore {
    public static String referrerUrl = "";

    public static String getReferrerUrl(Context context) {

        String umrl = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getPackageName()+"referrerUrl", "");

        return umrl;
    }
}
