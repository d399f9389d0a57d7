package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

import java.util.ArrayList;
import java.util.function.Consumer;

import analytics.AppUtils;
import analytics.AsyncRunner;

/**
 * Reads the device's videos and audios from MediaStore off the main thread and hands the list to
 * the callback on the main thread. The title is the display name with its extension; the id is
 * MediaStore's _ID; timeModified is MediaStore's DATE_MODIFIED (seconds).
 */
public class MediaLoader {
    public static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public void loadVideos(Context context, Consumer<ArrayList<VideoEntity>> callback) {
        Context app = context.getApplicationContext();
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<ArrayList<VideoEntity>>() {
            @Override
            public ArrayList<VideoEntity> doInBackground() {
                return queryVideos(app, null, null);
            }

            @Override
            public void runOnUIThread(ArrayList<VideoEntity> result) {
                callback.accept(result);
            }
        });
    }

    // The video whose file is at path, or null when MediaStore does not know it (yet).
    public void loadVideoByPath(Context context, String path, Consumer<VideoEntity> callback) {
        Context app = context.getApplicationContext();
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<VideoEntity>() {
            @Override
            public VideoEntity doInBackground() {
                ArrayList<VideoEntity> list = queryVideos(app, MediaStore.Video.Media.DATA + "=?", new String[]{path});
                return list.isEmpty() ? null : list.get(0);
            }

            @Override
            public void runOnUIThread(VideoEntity result) {
                callback.accept(result);
            }
        });
    }

    public void loadAudios(Context context, Consumer<ArrayList<AudioEntity>> callback) {
        Context app = context.getApplicationContext();
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<ArrayList<AudioEntity>>() {
            @Override
            public ArrayList<AudioEntity> doInBackground() {
                return queryAudios(app);
            }

            @Override
            public void runOnUIThread(ArrayList<AudioEntity> result) {
                callback.accept(result);
            }
        });
    }

    public ArrayList<VideoEntity> queryVideos(Context context, String selection, String[] args) {
        ArrayList<VideoEntity> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                VideoEntity video = new VideoEntity();
                video.setId(String.valueOf(c.getLong(0)));
                video.setTitle(c.getString(1));
                video.setPath(c.getString(2));
                video.setImageThumb(c.getString(2));
                video.setFileSize(c.getLong(3));
                video.setTimeModified(c.getLong(4));
                video.setTimeVideo(AppUtils.formatTime(c.getLong(5)));
                video.setVideoSize(AppUtils.formatFileSize(c.getLong(3)));
                video.setWidth(c.getInt(6));
                video.setHeight(c.getInt(7));
                list.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<AudioEntity> queryAudios(Context context) {
        ArrayList<AudioEntity> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                AudioEntity audio = new AudioEntity(String.valueOf(c.getLong(0)), c.getString(1),
                        ContentUris.withAppendedId(ALBUM_ART, c.getLong(8)).toString(), c.getString(2),
                        c.getString(6), AppUtils.formatTime(c.getLong(5)), c.getString(7), c.getLong(5));
                audio.setFileSize(c.getLong(3));
                audio.setTimeModified(c.getLong(4));
                list.add(audio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
