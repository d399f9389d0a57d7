package app.config;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;

public class AppSetIdListener implements OnSuccessListener {
    public final Application application;

    public AppSetIdListener(Application application) {
        this.application = application;
    }

    @Override
    public void onSuccess(Object obj) {
        AppSetIdInfo info = (AppSetIdInfo) obj;
        String scope = "" + info.getScope();

        String devId = info.getId();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        editor.putString(application.getApplicationContext().getPackageName()+"AppSetId", devId);
        editor.apply();
        long curTime = System.currentTimeMillis();
    }
}
