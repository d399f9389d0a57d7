/*
 * Static mutable flags shared across the app; FileUtils sets allowDownload and allowPip back to
 * true after copies into the library.
 */
package analytics;

public class AppFlags {
 public static boolean allowDownload = true;
 public static boolean allowPip = true;
 public static int selectedPosition = -1;
 public static boolean isRefreshing;
 public static boolean isShowAds;
 public static boolean isShowInterstitial;
 public static int delayMillis = 500;

}
