/*
 * Records each reported library file in a shared set and, when a file is reported missing, copies
 * the library's zip entry out of the split's ZipFile into it. The split info supplies the id and
 * path used in the message text, and the helper given to the constructor is not kept. The zip file
 * must stay open until onLibrary returns.
 */
package app.split;

import com.google.android.play.core.splitcompat.zze;
import com.google.android.play.core.splitcompat.zzl;
import com.google.android.play.core.splitcompat.zzm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibraryExtractor implements NativeLibraryCallback {
    public final Set extractedFiles;
    public final SplitInfo splitInfo;
    public final ZipFile zipFile;

    public NativeLibraryExtractor(zzm helper, Set set, SplitInfo splitInfo, ZipFile zipFile) {
        this.extractedFiles = set;
        this.splitInfo = splitInfo;
        this.zipFile = zipFile;
    }

    @Override
    public final void onLibrary(zzl library, File file, boolean exists) throws IOException {
        // Added before any copying, so the file stays recorded even if extraction below fails.
        this.extractedFiles.add(file);
        if (!exists) {
            // The message is built but never logged
            String.format("NativeLibraryExtractor: split '%s' has native library '%s' that does not exist; extracting from '%s!%s' to '%s'", new Object[]{this.splitInfo.getSplitId(), library.zza, this.splitInfo.getSplitFile().getAbsolutePath(), library.zzb.getName(), file.getAbsolutePath()});
            ZipFile zipFile = this.zipFile;
            ZipEntry zipEntry = library.zzb;
            byte[] buffer = new byte[4096];
            if (file.exists()) {
                file.delete();
            }
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    zze.zzm(file);
                    while (true) {
                        // Copies in 4096-byte chunks until read returns 0 or -1; a 10000-byte
                        // entry takes reads of 4096, 4096 and 1808, then -1.
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                } catch (Throwable error) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable ignored) {
                    }
                    throw error;
                }
                fileOutputStream.close();
            } catch (Throwable error) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw error;
            }
            inputStream.close();
        }
    }
}
