/*
 * Copies, moves and deletes downloaded audio and video files, and serializes objects into the
 * app's private files. A move copies into the library first and deletes the source only after the
 * copy succeeds. A path that does not contain ".audio" or ".video" counts as a library file. For
 * such a file, a copy sends media scanner broadcasts and sets a flag in AppFlags, and a delete
 * also removes the MediaStore row whose id is the given string. Most methods return false instead
 * of throwing.
 */
package analytics;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean deleteAudioFile(Context context, File file,
                                          String audioId) {
        try {
            // The file is deleted before the MediaStore row, so the result reports only the file
            // deletion, even though the row removal runs afterwards.
            boolean deleted = deleteFile(file);
            // audioId must parse as a long. Otherwise parseLong throws, the catch returns false,
            // and by then the file is already gone.
            if (!file.getPath().contains(".audio")) {
                Uri uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(audioId));
                context.getContentResolver().delete(uri, null, null);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean deleteFile(File file) {
        if (!file.exists())
            return false;
        return file.delete();
    }

    /**
     * Unlike deleteAudioFile there is no catch here, so a bad videoId or a resolver error reaches
     * the caller. moveVideoFile turns it into false.
     */
    public static boolean deleteVideoFile(Context context, File file,
                                          String videoId) {
        boolean deleted = deleteFile(file);
        if (!file.getPath().contains(".video")) {
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(videoId));
            context.getContentResolver().delete(uri, null, null);
        }
        return deleted;
    }

    /**
     * Deletes the source only when copyVideoToLibrary reports success. The destination is left in
     * place whatever the delete returns.
     */
    public static boolean moveVideoFile(Context context, File destCurrent,
                                        File destNewRef, String videoId) {
        try {
            if (copyVideoToLibrary(context, destCurrent, destNewRef))
                return deleteVideoFile(context, destCurrent, videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same order as moveVideoFile: copy first, then delete the source only when the copy
     * succeeded.
     */
    public static boolean moveAudioFile(Context context, File destCurrent,
                                        File destNewRef, String audioId) {
        try {
            if (copyAudioToLibrary(context, destCurrent, destNewRef))
                return deleteAudioFile(context, destCurrent, audioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyAudioToLibrary(Context context, File srcFile,
                                             File dstFile) {
        // Two scan requests are sent, for the path as given and its absolute form, and they
        // follow the copy either way.
        boolean copied = copyFile(srcFile, dstFile);
        // The scan and the flag reset happen even when the copy failed, because they depend only
        // on the destination path.
        if (!dstFile.getPath().contains(".audio")) {
            Intent mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dstFile));
            context.sendBroadcast(mediaScannerIntent);
            mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(dstFile.getAbsoluteFile()));
            context.sendBroadcast(mediaScannerIntent);
            AppFlags.allowDownload = true;
        }
        return copied;
    }

    public static boolean copyVideoToLibrary(Context context, File srcFile,
                                             File dstFile) {
        boolean copied = copyFile(srcFile, dstFile);
        // Video counterpart of copyAudioToLibrary. It resets AppFlags.allowPip instead of
        // allowDownload.
        if (!dstFile.getPath().contains(".video")) {
            Intent mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dstFile));
            context.sendBroadcast(mediaScannerIntent);
            mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(dstFile.getAbsoluteFile()));
            context.sendBroadcast(mediaScannerIntent);
            AppFlags.allowPip = true;
        }
        return copied;
    }

    /**
     * Copies byte for byte in 2048-byte chunks. It returns false without touching anything when
     * the source is missing or the destination already exists, so it never overwrites.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        if (srcFile.exists() && !dstFile.exists()) {
            try (FileInputStream fileInput = new FileInputStream(srcFile);
                 FileOutputStream fileOutput = new FileOutputStream(dstFile);
                 BufferedOutputStream output = new BufferedOutputStream(
                         fileOutput);
                 BufferedInputStream input = new BufferedInputStream(fileInput)) {
                byte[] buffer = new byte[2048];

                int readCount;
                // read returns -1 at end of stream, which ends the loop.
                while ((readCount = input.read(buffer)) > 0) {
                    output.write(buffer, 0, readCount);
                }
                output.close();
                fileInput.close();
                fileOutput.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy removes the partial destination, so a later call sees no
                // destination and can try again.
                dstFile.delete();
            }
        }
        return false;
    }

    /**
     * Returns null when the private file is missing or cannot be deserialized. The cast to T is
     * unchecked, so a wrong type only fails where the caller assigns the result.
     */
    @Nullable
    public static <T> T readObject(String path, Context context) {
        T object = null;
        try (FileInputStream fileIn = context.openFileInput(path);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            object = (T) in.readObject();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The object and everything it references must be Serializable. MODE_PRIVATE replaces any
     * existing file with the same name, and the method returns true only after the write
     * completes.
     */
    public static boolean writeObject(String path, Context context, Object object) {
        boolean success = false;
        try (OutputStream outputStream = context.openFileOutput(path, Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(object);
            outputStream.flush();
            out.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

}
