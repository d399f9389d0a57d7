package app.config;

import android.app.Application;

import app.source.Startup;

public class DeviceInfo2 {
    /** True when a server config from an earlier fetch is stored. */
    public static boolean isConfigured(Application application) {
        org.json.JSONObject config = Startup.getConfig(application);
        return config != null && config.length() > 0;
    }
}
