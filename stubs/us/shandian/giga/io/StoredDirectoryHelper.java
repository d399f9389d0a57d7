// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.io;

import android.net.Uri;

import java.io.File;

/** A download folder: "audio" or "video" (the tag), where missions create their files. */
public class StoredDirectoryHelper {
    public final File directory;
    public final String tag;

    public StoredDirectoryHelper(File directory, String tag) {
        this.directory = directory;
        this.tag = tag;
    }

    /** The Uri of the named file in this folder, or null when there is none. */
    public Uri findFile(String name) {
        File file = new File(directory, name);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    public boolean canWrite() {
        directory.mkdirs();
        return directory.canWrite();
    }

    public StoredFileHelper createFile(String name, String mime) {
        StoredFileHelper file = new StoredFileHelper(getUri(), name, mime, tag);
        return file.create() ? file : null;
    }

    /** Like createFile; a name already taken gets " (1)", " (2)" ... before its extension. */
    public StoredFileHelper createUniqueFile(String name, String mime) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot), extension = dot < 0 ? "" : name.substring(dot);
        String unique = name;
        for (int i = 1; new File(directory, unique).exists(); i++) unique = base + " (" + i + ")" + extension;
        return createFile(unique, mime);
    }

    public Uri getUri() {
        return Uri.fromFile(directory);
    }

    public String getTag() {
        return tag;
    }
}
