/*
 * Holds a download-queue map and a watch-history map restored from storage, behind a static
 * instance. init must run before getInstance, which otherwise returns null; each init reloads both
 * maps.
 */
package app.core;

import android.content.Context;

import analytics.FileUtils;

import java.util.HashMap;

public class SessionCache {

    public static SessionCache instance;

    public HashMap<String, Object> queueMap;
    public HashMap<String, Object> historyMap;

    public SessionCache(Context context) {
        // A null read result, as when nothing is stored, is replaced by an empty map below.
        queueMap = (HashMap<String, Object>) FileUtils.readObject("KEY_QUEUE_SHOW_DOWNLOAD",context);
        if (queueMap == null) {
            queueMap = new HashMap<>();
        }

        historyMap = (HashMap<String, Object>) FileUtils.readObject("KEY_HISTORY_WATCH",context);
        if (historyMap == null) {
            historyMap = new HashMap<>();
        }
    }

    public static void init(Context context) {
        instance = new SessionCache(context);
    }

    public static SessionCache getInstance() {
        return instance;
    }

}
