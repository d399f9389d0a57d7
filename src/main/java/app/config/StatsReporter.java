package app.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import app.source.ErrorListener;
import app.source.ResultListener;
import app.source.Startup;

/**
 * Fetches the server config on its own thread (HttpClient, from Startup.searchSource), stores it
 * encoded under the package name (read by Startup.getConfig), marks the fetch as done for
 * BlacklistFetchTask (package name plus a space = "1") and then tells the ResultListener. A failed
 * fetch keeps the config stored before; failures go to the ErrorListener.
 */
public class StatsReporter {
    public static Context appContext;

    public StatsReporter(Application application, ResultListener resultListener, ErrorListener errorListener) {
        appContext = application.getApplicationContext();
        new Thread(() -> {
            JSONObject json = new HttpClient().fetchJson(appContext, Startup.searchSource + "/1", errorListener);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            if (json != null) {
                editor.putString(appContext.getPackageName(), ConfigCodec.encode(json.toString()));
            }
            editor.putString(appContext.getPackageName() + " ", "1");
            editor.apply();
            resultListener.onFinished();
        }).start();
    }
}
