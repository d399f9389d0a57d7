package com.drasavik.downloadvideoappfree.core.myfile;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import static org.robolectric.Shadows.shadowOf;

import com.drasavik.downloadvideoappfree.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for My files: media files the test puts in a folder, and MediaStore (the system's "media"
 * provider, which Robolectric lacks) listing them by id; a delete drops the row and the file as MediaStore does.
 */
public class LocalMedia extends ContentProvider {
    public static final String SECRET = "/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia";
    static final List<Object[]> rows = new ArrayList<>();
    static long nextId;

    /** Registers the provider with no rows. */
    public static void install() {
        rows.clear();
        nextId = 1;
        Robolectric.setupContentProvider(LocalMedia.class, "media");
    }

    /** The host's part for the music receiver: Android hands a receiver registered on an Activity that Activity. */
    public static void deliverToActivity(MainActivity main) {
        BroadcastReceiver receiver = MainActivity.musicStateReceiver;
        for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver) {
                main.unregisterReceiver(receiver);
                main.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        receiver.onReceive(main, intent);
                    }
                }, w.intentFilter);
            }
        }
    }

    /** Writes a file of some bytes into folder and lists it in MediaStore's video or audio table. */
    public static File add(File folder, String name, boolean video, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        rows.add(new Object[]{nextId++, name, file.getPath(), file.length(), modified, 61000L, video ? "video" : "audio"});
        return file;
    }

    /** The hidden copy of a file moved into the vault's folder (its path with '/' as '&'). */
    public static File hidden(File file, boolean video) {
        return new File(SECRET + (video ? "/.video/" : "/.audio/") + file.getPath().replace("/", "&"));
    }

    /** Puts a file's copy into the vault's folder, as hiding it leaves it. */
    public static File putHidden(File file, boolean video) throws IOException {
        File hidden = hidden(file, video);
        hidden.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(hidden)) {
            out.write(new byte[2048]);
        }
        return hidden;
    }

    /** Removes the vault copies of these files and the vault folders if they are left empty. */
    public static void cleanVault(File... files) {
        for (File f : files) {
            hidden(f, true).delete();
            hidden(f, false).delete();
        }
        for (String dir : new String[]{SECRET + "/.video", SECRET + "/.audio", SECRET, SECRET.replace("/.nomedia", ""),
                "/storage/emulated/0/Download/VideoDownloader", "/storage/emulated/0/Download", "/storage/emulated/0",
                "/storage/emulated", "/storage"}) {
            new File(dir).delete();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = uri.getPathSegments().get(1);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            if (!row[6].equals(table) || (args != null && !row[2].equals(args[0]))) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: values[i] = row[0]; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: values[i] = row[1]; break;
                    case MediaStore.MediaColumns.DATA: values[i] = row[2]; break;
                    case MediaStore.MediaColumns.SIZE: values[i] = row[3]; break;
                    case MediaStore.MediaColumns.DATE_MODIFIED: values[i] = row[4]; break;
                    case MediaStore.MediaColumns.DURATION: values[i] = row[5]; break;
                    case MediaStore.Audio.AudioColumns.ARTIST: values[i] = "Artist"; break;
                    case MediaStore.Audio.AudioColumns.ALBUM: values[i] = "Album"; break;
                    default: values[i] = 0;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows) {
            if ((long) row[0] == id) {
                rows.remove(row);
                new File((String) row[2]).delete();
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
