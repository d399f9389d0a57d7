package config;

/**
 * The app's remote values for the process: the hot search keywords of the home screen and the
 * pause between two interstitials. Their remote source, Firebase Remote Config, is served by no
 * registry here, so init() sets the in-app defaults and the getters answer those.
 */
public class RemoteConfigManager {
    public static RemoteConfigManager instance;
    /** Comma-separated; empty means the home screen keeps its own words. */
    public String hotSearchKeywords;
    /** Seconds between two interstitials (AdCooldown). */
    public long adCacheTimeout;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
            instance.init();
        }
        return instance;
    }

    public void init() {
        hotSearchKeywords = "";
        adCacheTimeout = 30;
    }

    public String getHotSearchKeywords() {
        return hotSearchKeywords;
    }

    public long getAdCacheTimeout() {
        return adCacheTimeout;
    }
}
