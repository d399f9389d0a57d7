package app.config;

import android.content.Context;

public class SyncState {

    public static String blacklistVersion = "";
    public static Context appContext;
}
