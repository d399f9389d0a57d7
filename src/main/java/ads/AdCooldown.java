/*
 * Records when an ad was last shown and reports whether adCacheTimeout seconds have passed since
 * then.
 */
package ads;

public class AdCooldown {
    public static long lastShownTime = 0;

    public static boolean isCooldownOver() {
        return lastShownTime <= System.currentTimeMillis() - AdUnitIds.adCacheTimeout * 1000L;
    }

    public static void markShown() {
        lastShownTime = System.currentTimeMillis();
    }
}
