package app.config;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppSetId {

    public static String getAppSetId(Context context) {
        String devId = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getPackageName()+"AppSetId", "");
        return devId;
    }

}
