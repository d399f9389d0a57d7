package analytics;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Loads pictures into image views with Glide: thumbnails by URL, album art of local music, and
 * the first frame of a local video file.
 */
public class AlbumArtLoader {

    /** A web thumbnail, or any path or URI Glide reads. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /** The album art of a local song (its image path or content URI); nothing is cached on disk. */
    public static void loadAlbumArt(Context context, String thumb, ImageView imageView) {
        Glide.with(context).load(thumb).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
    }

    /** A frame of the video file at path. */
    public static void loadFileImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}
