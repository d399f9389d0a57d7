package analytics;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasavik.downloadvideoappfree.R;
import com.google.android.gms.ads.AdView;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.core.Util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.function.Consumer;

import app.config.SyncState;
import app.config2.AppSettings;
import util.DownloadManager2;
import util.common.TimeFormatter;

/**
 * Static helpers shared by the screens: network state, permissions, storage sizes, keyboard,
 * sharing and formatting.
 */
public class AppUtils {

    public interface UrlCallback {
        void onSuccess(String url);
    }

    // The download engine (OkDownload) takes its context from its content provider, which this
    // manifest does not list.
    public static void initSdk(Application application) {
        OkDownloadProvider.context = application;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // A VPN shows as an interface that is up and named tun, ppp or pptp.
    public static boolean isVpnConnected() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp")))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showWarningDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMobileDataWarning(Activity activity) {
        Toast.makeText(activity, R.string.download_wifi_only, Toast.LENGTH_LONG).show();
    }

    // Android 13 and later ask for the media permissions, older versions for storage writes.
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"};
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean checkStoragePermissions(Activity activity) {
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    // The result comes back to the activity with request code 1111.
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions(), 1111);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Looks for the BlueStacks emulator's files and packages off the main thread; the answer
    // comes on the main thread.
    public static void checkBlueStacksInstalled(Context context, Consumer<Boolean> callback) {
        PackageManager packageManager = context.getPackageManager();
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (new File("/data/.bluestacks.prop").exists() || new File("/sdcard/windows/BstSharedFolder").exists())
                    return true;
                for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                    if (info.packageName.startsWith("com.bluestacks")) return true;
                }
                return false;
            }

            @Override
            public void runOnUIThread(Boolean result) {
                callback.accept(result);
            }
        });
    }

    public static void showKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Leaves banner as the only view of container. The other AdMob banners it held are destroyed,
     * not only removed.
     */
    public static void replaceBanner(ViewGroup container, AdView banner) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdView && child != banner) {
                ((AdView) child).destroy();
            }
        }
        container.removeAllViews();
        container.addView(banner);
    }

    public static void shareFile(Context context, String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, null));
    }

    // Shows where the file is.
    public static void showMessageDialog(Context context, String path) {
        new AlertDialog.Builder(context)
                .setMessage(path)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The card is the second of the app's external folders, e.g.
    // /storage/1A2B-3C4D/Android/data/<package>/files; its root is the part before /Android.
    public static boolean hasSdCard(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        return dirs.length > 1 && dirs[1] != null;
    }

    public static String getSdCardPath(Context context) {
        if (!hasSdCard(context)) return null;
        String path = ContextCompat.getExternalFilesDirs(context, null)[1].getAbsolutePath();
        int end = path.indexOf("/Android");
        return end > 0 ? path.substring(0, end) : path;
    }

    public static String getSdCardFreeSpace(Context context) {
        String path = getSdCardPath(context);
        return formatFileSize(path == null ? 0 : new File(path).getFreeSpace());
    }

    public static String getSdCardTotalSpace(Context context) {
        String path = getSdCardPath(context);
        return formatFileSize(path == null ? 0 : new File(path).getTotalSpace());
    }

    public static String getPhoneFreeSpace() {
        return formatFileSize(Environment.getExternalStorageDirectory().getFreeSpace());
    }

    public static String getPhoneTotalSpace() {
        return formatFileSize(Environment.getExternalStorageDirectory().getTotalSpace());
    }

    public static String getUsedStorageSize() {
        File data = Environment.getExternalStorageDirectory();
        return formatFileSize(data.getTotalSpace() - data.getFreeSpace());
    }

    public static String getRootDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getDownloadFolder() {
        return new File(getRootDirectory() + "/DownloadVideos");
    }

    // For example 1536000 gives "1.5 MB".
    public static String formatFileSize(long size) {
        return Util.humanReadableBytes(size, true);
    }

    // Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
    public static String formatTime(long millis) {
        return TimeFormatter.formatTime(millis);
    }

    // "3:25" gives 205 and "1:02:03" gives 3723.
    public static int parseDurationToSeconds(String duration) {
        int seconds = 0;
        for (String part : duration.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(millis));
    }

    // Characters that file systems reject become "_".
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    // Both ends included.
    public static int randomInRange(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    public static boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    // The URL without its "#" part, which names no other resource.
    public static String normalize(String url) {
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    // Reads a video play API answer ({"videos":{"list":[{"source":...}]}}) off the main thread
    // and hands the first video's address to the callback on the main thread.
    public static void resolveUrl(String url, UrlCallback callback) {
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                try {
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
                    String line;
                    while ((line = reader.readLine()) != null) body.append(line);
                    reader.close();
                    return new JSONObject(body.toString()).getJSONObject("videos").getJSONArray("list")
                            .getJSONObject(0).getString("source");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void runOnUIThread(String source) {
                if (source != null) callback.onSuccess(source);
            }
        });
    }

    // Hands a link the browser found to its DownloadService; name is "<file name>.<extension>".
    public static void startDownload(Activity activity, String url, String pageUrl, AppSettings settings, String name, int type, boolean isM3u8) {
        int dot = name.lastIndexOf('.');
        String fileName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot + 1) : "mp4";
        // One connection: OkDownload 1.0.7 splits a file of 1 MB or more into blocks, and from Android 10 (target 29+) its flush
        // after one block has closed throws (SparseArray.keyAt past the end), so another block's last bytes are never counted.
        DownloadTask task = new DownloadTask.Builder(url, settings.getDownloadLocation(), fileName + "." + extension).setConnectionCount(1).build();
        DownloadManager2.startDownload(activity, isM3u8, fileName, extension, "", pageUrl, type, task);
    }

    // The browser shows no video-site pages: a watch page opens in the app that handles it.
    public static void openYoutube(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SyncState.appContext.startActivity(intent);
    }
}
