/*
 * Static helpers for file paths. They join two parts with single slashes, map a document-style URI
 * whose first segment is root to a canonical file under the filesystem root, and check that a name
 * can serve as one path segment.
 */
package storage;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public class PathUtils {
    @NonNull
    public static String joinPaths(@NonNull String prefix, @NonNull String suffix) {
        String path = prefix + "/" + suffix;
        // Replace all occurrences of two slashes with one
        while (path.contains("//")) {
            // replaceAll matches without overlap, so one pass turns "/a///b/" into "/a//b/". The
            // loop runs again to reach "/a/b/", which is then trimmed to "/a/b".
            path = path.replaceAll("//", "/");
        }
        // Trim any slash at the end of the string
        if (path.length() > 1 && path.endsWith("/")) {
            // Trimming is skipped for a lone "/", so joinPaths("/", "") returns "/".
            return path.substring(0, path.length() - 1);
        } else {
            return path;
        }
    }

    @NonNull
    public static File uriToFile(@NonNull Uri uri) {
        String path = uri.getEncodedPath();
        // For an encoded path such as "/root/sdcard/a.txt", splitIndex is the second slash, giving
        // rootName "root" and docPath "sdcard/a.txt". Both parts are decoded only after the split,
        // so encoded slashes do not move it.
        int splitIndex = path.indexOf('/', 1);

        String rootName = android.net.Uri.decode(path.substring(1, splitIndex));
        String docPath = Uri.decode(path.substring(splitIndex + 1));

        // The root segment is compared without regard to case, and any other root is refused.
        if (!"root".equalsIgnoreCase(rootName)) {
            throw new IllegalArgumentException(String.format("Can't decode paths to '%s', only for 'root' paths.", rootName));
        }

        File realRoot = new File("/");
        File realPath = new File(realRoot, docPath);

        File canonical;
        try {
            // Canonicalizing resolves ".." segments and symbolic links before the file is
            // returned.
            canonical = realPath.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + realPath);
        }

        if (!canonical.getPath().startsWith(realRoot.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }

        return canonical;
    }

    /**
     * Accepts only a non-empty single segment: no slash, and neither "." nor "..".
     */
    public static boolean isValidName(@Nullable String name) {
        return !TextUtils.isEmpty(name) && !name.contains("/") &&
                !name.equals(".") && !name.equals("..");
    }
}
