/*
 * Runs the app's start-up work and reads settings stored in the default shared preferences. init
 * asks for the install referrer and the App Set ID only when none is stored yet. It then enables
 * the shared BlacklistChecker and runs it on a new thread, creates a StatsReporter and writes a
 * marker preference. Last, it starts BlacklistFetchTask on the thread pool and logs a Firebase
 * event. getConfig decodes a JSON object that getSearchEngine reads, and matchesFilter tests a URL
 * against StringTable and then against a FilterList built from the "listVD_" preference.
 */
package app.source;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.config.AppSetIdListener;
import app.config.AppSetId;
import app.config.BlacklistFetchTask;
import app.config.DeviceInfo2;
import app.config.ReferrerListener;
import app.config.ReferrerStore;
import app.config.StatsReporter;
import app.config.StatusCallback;
import app.config.StringDecoder;
import app.config.SyncState;
import app.strings.FilterEntry;
import app.strings.FilterList;
import app.strings.StringTable;

import blacklist.BlacklistChecker;
import blacklist.BlacklistRunnable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Startup {
    /**
     * Static and shared by the whole process; it holds whatever the last setSearchSource call
     * stored.
     */
    public static String searchSource = "";

    /**
     * Each key lookup swallows its own exception, so a missing key, or a null config (the
     * NullPointerException is caught too), keeps the default "archive". Example:
     * {"usingSearchClient":"x"} gives "x", and {"usingY":"1","usingSearchClient":"x"} gives "yt".
     */
    public static String getSearchEngine(Context context) {
        JSONObject config = getConfig(context);
        String usingY = "";
        String searchClient = "archive";
        try {
            usingY = config.getString("usingY");
        } catch (Exception e) {
        }
        try {
            searchClient = config.getString("usingSearchClient");
        } catch (Exception e) {
        }
        // usingY is checked last, so it overrides usingSearchClient whenever it equals "1".
        if (usingY.equals("1")) {
            searchClient = "yt";
        }
        return searchClient;
    }

    /**
     * Returns an empty object when the decoded text is empty, and null when the decoded text is
     * not valid JSON, so callers must cope with null.
     */
    public static JSONObject getConfig(Context context) {
        JSONObject config;
        Context appContext = StatsReporter.appContext;
        // The config is stored encoded under the package name
        String json = StringDecoder.decode(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getPackageName(), ""));
        if (json.equals("")) {
            json = "{}";
        }
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    public static void init(Application application, ResultListener resultListener, ErrorListener errorListener) {
        // The referrer is fetched only while no referrer URL is stored; ReferrerListener receives
        // the connection callbacks.
        if (ReferrerStore.getReferrerUrl(application).equals("")) {
            System.currentTimeMillis();
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(application).build();
            referrerClient.startConnection(new ReferrerListener(referrerClient, application));
        }
        // Only a success listener is attached, so a failed App Set ID lookup leaves nothing stored
        // and the next init call tries again.
        if (AppSetId.getAppSetId(application).equals("")) {
            Task<AppSetIdInfo> appSetIdInfo = AppSet.getClient(application).getAppSetIdInfo();
            System.currentTimeMillis();
            appSetIdInfo.addOnSuccessListener(new AppSetIdListener(application));
        }
        SyncState.appContext = application.getApplicationContext();
        // The checker is created once with the application context and reused; every init call
        // sets isEnabled again and adds "com.bluestacks" to packageNames again.
        if (BlacklistChecker.instance == null) {
            BlacklistChecker.instance = new BlacklistChecker(application.getApplicationContext());
        }
        BlacklistChecker blacklistChecker = BlacklistChecker.instance;
        blacklistChecker.isEnabled = true;
        blacklistChecker.packageNames.add("com.bluestacks");
        // The check runs on its own thread, so init does not wait for it.
        new Thread(new BlacklistRunnable(blacklistChecker, new StatusCallback())).start();
        application.getApplicationContext();
        new StatsReporter(application, resultListener, errorListener);
        // The key is the package name plus a trailing space, so it differs from the key that
        // getConfig reads; apply() writes in the background.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).edit();
        editor.putString(application.getApplicationContext().getPackageName() + " ", " ");
        editor.apply();
        // THREAD_POOL_EXECUTOR lets the fetch run in parallel with other AsyncTasks instead of
        // queuing behind them.
        new BlacklistFetchTask(errorListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        Bundle bundle = new Bundle();
        // The event name records whether DeviceInfo2 reports the app as configured; the bundle is
        // sent empty.
        String event = DeviceInfo2.isConfigured(application) ? "INIT_CONFIG_C1" : "INIT_CONFIG_C0";
        FirebaseAnalytics.getInstance(application).logEvent(event, bundle);
    }

    public static boolean matchesFilter(Context context, String id, String url, String name, String host, String source) {
        boolean found;
        boolean result = false;
        try {
            try {
                int i = 0;
                while (true) {
                    if (i >= StringTable.strings.length) {
                        found = false;
                        break;
                    } else if (url.toLowerCase().contains(StringTable.strings[i].toString().toLowerCase())) {
                        found = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (found) {
                    return true;
                }
                // The list is parsed once from the "listVD_" preference and cached in a static
                // field, which BlacklistFetchTask drops when it stores a new list.
                if (FilterList.entries == null) {
                    JSONObject listObject = new JSONObject(StringDecoder.decode(PreferenceManager.getDefaultSharedPreferences(context).getString("listVD_", "")));
                    // The empty array is set before parsing, so a list without a "Y" array is
                    // still cached and not parsed again. If the JSONObject constructor throws
                    // first, entries stays null and the next call retries. An entry missing "i",
                    // "n" or "u" leaves a null slot.
                    FilterList.entries = new FilterEntry[0];
                    try {
                        JSONArray entryArray = listObject.getJSONArray("Y");
                        FilterList.entries = new FilterEntry[entryArray.length()];
                        for (int index = 0; index < entryArray.length(); index++) {
                            try {
                                JSONObject entryObject = entryArray.getJSONObject(index);
                                FilterList.entries[index] = new FilterEntry(entryObject.getString("i"), entryObject.getString("n"), entryObject.getString("u"));
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return FilterList.matches(FilterList.entries, id, url, name, host, source);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * The system property, when present, overrides the argument; if it is absent and source is
     * null, searchSource becomes null.
     */
    public static void setSearchSource(String source) {
        // The system property app.searchSource, when set, points the app at a server on this machine.
        searchSource = System.getProperty("app.searchSource", source);
    }
}
