/*
 * Holds the app's ad identifiers as mutable public static strings, a cache timeout taken from
 * remote configuration, and a nested set of placement and app keys. Callers read the static fields
 * directly, and any code can reassign them at run time. The keys are reached through createAdKeys.
 */
package ads;

import config.RemoteConfigManager;

public class AdUnitIds {
    public static String adUnitId1 = "YOUR_AD_UNIT_ID_1";
    public static String adUnitId2 = "YOUR_AD_UNIT_ID_2";
    public static String adUnitId3 = "YOUR_AD_UNIT_ID_3";
    public static String adUnitId4 = "YOUR_AD_UNIT_ID_4";
    public static String adUnitId5 = "YOUR_AD_UNIT_ID_5";
    public static String adUnitId6 = "YOUR_AD_UNIT_ID_6";
    public static String adUnitId7 = "YOUR_AD_UNIT_ID_7";
    public static String adUnitId8 = "YOUR_AD_UNIT_ID_8";
    public static String adUnitId9 = "YOUR_AD_UNIT_ID_9";

    /**
     * Read once, when this class is first initialised, from the RemoteConfigManager singleton.
     * Touching any static member of this class therefore triggers that call, and later config
     * changes do not reach this value.
     */
    public static final long adCacheTimeout = RemoteConfigManager.getInstance().getAdCacheTimeout();

    /**
     * Every field is a final instance field, so the keys exist only on an instance and cannot be
     * changed after construction.
     */
    public static class AdKeys {
        public final String encryptedToken = "IOMmkOT7oDe1cSZI7BXN463luz9ndiBD6J0KDR7UMtjTSaF+iwiSXw==";
        public final String keyValue2 = "YOUR_APP_ID";
        public final String interstitial = "YOUR_PLACEMENT_ID_1";
        public final String clockBannerPlacementId = "YOUR_PLACEMENT_ID_2";
        public final String homeToOtherScreen = "YOUR_PLACEMENT_ID_3";
        public final String keyValue6 = "YOUR_PLACEMENT_ID_4";
        public final String keyValue7 = "YOUR_PLACEMENT_ID_4";
        public final String keyValue8 = "YOUR_PLACEMENT_ID_5";
        public final String keyValue9 = "YOUR_PLACEMENT_ID_6";
        public final String keyValue10 = "YOUR_PLACEMENT_ID_7";
        public final String keyValue11 = "YOUR_PLACEMENT_ID_8";
        public final String keyValue12 = "YOUR_PLACEMENT_ID_9";
    }

    /**
     * Each call returns a new AdKeys instance. The values are fixed per field, so all instances
     * hold the same keys.
     */
    public static AdKeys createAdKeys() {
        return new AdKeys();
    }
}
