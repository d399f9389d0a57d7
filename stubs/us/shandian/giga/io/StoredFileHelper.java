// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * A download target: a file (file: Uri) or a document (content: Uri, then file is null), with the
 * folder it belongs to, its format name and the storage tag ("audio" / "video").
 */
public class StoredFileHelper implements Serializable {
    public File file;
    public String source, sourceTree, name, type, tag;

    public StoredFileHelper(Context context, Uri parent, Uri target, String tag) throws IOException {
        this.source = target.toString();
        this.sourceTree = parent == null ? null : parent.toString();
        this.tag = tag;
        if ("file".equals(target.getScheme())) {
            file = new File(target.getPath());
            name = file.getName();
        } else {
            try (Cursor cursor = context.getContentResolver().query(target,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) throw new IOException("Unreachable: " + target);
                name = cursor.getString(0);
            }
        }
        int dot = name.lastIndexOf('.');
        type = dot < 0 ? "" : name.substring(dot + 1);
    }

    /** A file still to be created in the folder parent (a file: Uri). */
    public StoredFileHelper(Uri parent, String name, String mime, String tag) {
        this.file = new File(parent.getPath(), name);
        this.source = Uri.fromFile(file).toString();
        this.sourceTree = parent.toString();
        this.name = name;
        this.type = mime;
        this.tag = tag;
    }

    public static void requestFileCreation(Fragment fragment, int requestCode, String name, String mime) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime)
                .putExtra(Intent.EXTRA_TITLE, name);
        fragment.startActivityForResult(intent, requestCode);
    }

    public boolean existsAsFile() {
        return file == null || file.isFile();
    }

    public boolean create() {
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean canWrite() {
        if (file == null) return true;
        return file.exists() ? file.canWrite() : file.getParentFile() != null && file.getParentFile().canWrite();
    }

    public long length() {
        return file == null ? 0 : file.length();
    }

    public void truncate() throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(0);
        }
    }

    public Uri getUri() {
        return Uri.parse(source);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }
}
