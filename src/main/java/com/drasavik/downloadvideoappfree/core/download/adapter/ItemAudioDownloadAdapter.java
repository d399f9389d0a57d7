/*
 * Feeds a RecyclerView with one row per Stream, showing a bitrate label, the size text and an
 * indicator image when that bitrate has already been downloaded. onCreateViewHolder inflates the
 * quality row and onBindViewHolder delegates to the holder's bindStream. bindStream is an
 * inner-class method that reads the adapter's streams, baseName and downloadedPaths directly.
 * Download state comes from downloadedPaths, which setDownloadedPaths swaps in before every row is
 * rebound.
 */
package com.drasavik.downloadvideoappfree.core.download.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridedex.source1.common.model.Stream;
import com.drasavik.downloadvideoappfree.R;

import java.io.File;

import analytics.AppUtils;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ItemAudioDownloadAdapter extends RecyclerView.Adapter<ItemAudioDownloadAdapter.DownloadHolder2> {
    public final Context context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public List<Stream> streams;
    /**
     * Keyed by the expected output file name; it starts empty, so rows bound before
     * setDownloadedPaths show no indicator.
     */
    public HashMap<String, String> downloadedPaths; // Store downloaded paths
    public final String baseName; // Base file name

    public ItemAudioDownloadAdapter(Context context, List<Stream> streams, String baseName) {
        this.context = context;
        this.streams = streams;
        this.baseName = baseName;
        this.downloadedPaths = new HashMap<>();
    }

    public class DownloadHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name_type)
        TextView txt_name_type;
        @BindView(R.id.txt_size)
        TextView txt_size;
        @BindView(R.id.imQuality)
        ImageView imQuality;

        public DownloadHolder2(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Any exception, such as a position outside the list, is printed and the remaining setters
         * are skipped. A recycled row then keeps whatever earlier values were not yet overwritten.
         */
        public void bindStream(int position) {
            try {
                Stream stream = streams.get(position);

                // Set quality text (e.g., "320kbps", "192kbps")
                String q = stream.resolution + "kbps";
                txt_name_type.setText(q);

                // Set file size
                txt_size.setText(stream.sizeText);

                // Check if file with this quality has been downloaded
                String expectedFileName = AppUtils.sanitizeFileName(baseName) + " (" + stream.resolution + "k).mp3";
                // The key must match the producer's naming exactly; for example, baseName "Song"
                // (if sanitizing leaves it unchanged) and resolution "128" give "Song (128k).mp3".
                boolean isDownloaded = downloadedPaths.containsKey(expectedFileName);

                // Additional check: verify file exists in .audio folder
                try {
                    String audioFolderPath = "/storage/emulated/0/Download/VideoDownloader/.secret/.nomedia/.audio/";
                    String fileName = downloadedPaths.get(expectedFileName);
                    // Slashes become "&" so the stored name stays a single path segment, e.g.
                    // "a/b.mp3" becomes "a&b.mp3".
                    String safeFileName = fileName.replace("/", "&");
                    File audioFile = new File(audioFolderPath + safeFileName);
                    isDownloaded = isDownloaded || audioFile.exists();
                } catch (Exception e) {
                    // When the key is absent, get returns null and replace throws, so only the map
                    // lookup decides the indicator.
                    e.printStackTrace();
                }

                // Show download indicator
                imQuality.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public DownloadHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_quality, parent, false);
        return new DownloadHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadHolder2 holder, int position) {
        holder.bindStream(position);
    }

    @Override
    public int getItemCount() {
        return streams == null ? 0 : streams.size();
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes show up on the next bind;
     * notifyDataSetChanged rebinds all rows at once.
     */
    public void setDownloadedPaths(HashMap<String, String> downloadedPaths) {
        this.downloadedPaths = downloadedPaths;
        notifyDataSetChanged();
    }
}
