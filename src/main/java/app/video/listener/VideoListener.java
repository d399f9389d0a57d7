/*
 * Callbacks for a clicked video entity and for selection count and range changes.
 */
package app.video.listener;

import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;

public interface VideoListener {
    void onVideoClicked(VideoEntity videoEntity);

    void onItemSelected(int SelectedCount);

    void onItemRangeChanged(int positionStart,int itemCount);
}
