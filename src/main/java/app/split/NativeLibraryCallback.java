/*
 * Receives a library, its target file and whether that file already exists.
 */
package app.split;

import com.google.android.play.core.splitcompat.zzl;

import java.io.File;
import java.io.IOException;

public interface NativeLibraryCallback {
    void onLibrary(zzl library, File file, boolean exists) throws IOException;
}
