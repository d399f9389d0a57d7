/*
 * Callback that ZipFileProcessor passes to zzm.zzd: every reported file joins the processor's
 * shared extractedFiles set, and a file reported missing clears the shared allFilesExist flag,
 * which nothing here sets again.
 */
package app.split;

import com.google.android.play.core.splitcompat.zzl;

import java.io.File;
import java.io.IOException;

public final class ExtractedFileCollector implements NativeLibraryCallback {
    public final ZipFileProcessor processor;

    public ExtractedFileCollector(ZipFileProcessor zipFileProcessor) {
        this.processor = zipFileProcessor;
    }

    @Override
    public final void onLibrary(zzl library, File file, boolean exists) throws IOException {
        this.processor.extractedFiles.add(file);
        if (!exists) {
            this.processor.allFilesExist.set(false);
        }
    }
}
