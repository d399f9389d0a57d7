package listener;

import com.pridedex.source1.common.model.Video;

import java.util.List;

/**
 * What SearchAdapter reports: a row tap (with the list's videos) and a tap on the row's download
 * button.
 */
public interface OnVideoActionListener {
    void onVideoClick(Video video, List<Video> videos);

    void onDownload(Video video);
}
