package session;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drasavik.downloadvideoappfree.R;
import com.elbedex.browser.utils.internet.InternetReceiver;

import analytics.AppUtils;

/**
 * Connectivity changes, from InternetReceiver's broadcast or from the download service when it
 * finds the network gone (intent null): keeps InternetReceiver.connected and tells the user when
 * the connection is lost.
 */
public class SessionHelper {

    public static void handleConnectivityChange(Context context, Intent intent) {
        InternetReceiver.connected = AppUtils.isNetworkAvailable(context);
        if (!InternetReceiver.connected) {
            Context app = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(app, R.string.no_internet_connection, Toast.LENGTH_SHORT).show());
        }
    }
}
