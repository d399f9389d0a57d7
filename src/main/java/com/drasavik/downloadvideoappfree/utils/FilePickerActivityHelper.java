package com.drasavik.downloadvideoappfree.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * The file picker used where the document picker is not allowed: an Intent that asks for a file
 * to save to, starting at a path, and the check for Uris of the app's own file provider, whose
 * paths ("/root/...") PathUtils.uriToFile turns back into files.
 */
public class FilePickerActivityHelper {

    public static Intent createIntent(Context context, String startPath) {
        File start = new File(startPath);
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_TITLE, start.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && start.getParentFile() != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(start.getParentFile()));
        }
        return intent;
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return (context.getPackageName() + ".provider").equals(uri.getAuthority())
                && uri.getPath() != null && uri.getPath().startsWith("/root");
    }
}
