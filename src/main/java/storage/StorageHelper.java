package storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Where a download's file is chosen: through the system's document picker (Storage Access
 * Framework) or a folder picker started in a public folder.
 */
public class StorageHelper {
    // The document picker can create files from Android 5.0 on.
    public static boolean isStorageAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static File getPublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
