/*
 * Plays a local video file in an AGVideo player backed by JZMediaExo. onCreate first calls
 * VideoPlayerPiP.finishIfPlaying, then reads the file path from the "abcxyz" intent extra, builds
 * the data source and starts playback. The player sends its button clicks back through the
 * JzVideoListener methods. A speed picked in VideoSpeedPopup arrives at speedChange, and
 * setPlaybackSpeed passes it to the media interface, the data source and the player's display.
 */
package com.drasavik.downloadvideoappfree.core.myfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.ironsource.mediationsdk.IronSource;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.drasavik.downloadvideoappfree.widget.BigUIChangeAG.AGVideo;
import com.drasavik.downloadvideoappfree.widget.BigUIChangeAG.popup.VideoSpeedPopup;
import com.drasavik.downloadvideoappfree.widget.CustomMedia.JZMediaExo;

import java.io.File;

public class VideoLocalActivity extends AppCompatActivity implements AGVideo.JzVideoListener, VideoSpeedPopup.SpeedChangeListener {

    public AGVideo videoPlayer;
    public JZDataSource dataSource;
    public String videoPath;
    public VideoSpeedPopup speedPopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_local);

        VideoPlayerPiP.finishIfPlaying();

        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setJzVideoListener(this);

        Intent intent = getIntent();

        if (intent != null) {
            videoPath = intent.getStringExtra("abcxyz");
        }

        // If the extra is missing, videoPath is null and new File(null) throws a
        // NullPointerException.
        File video = new File(videoPath);

        // The file name is used as the video's title.
        dataSource = new JZDataSource(videoPath, video.getName());
        videoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        videoPlayer.startVideo();
    }

    @Override
    public void backClick() {
        // In full screen, back closes the speed popup and leaves full screen. Otherwise it closes
        // the activity.
        if (videoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            dismissSpeedPopup();
            Jzvd.backPress();
        } else {
            finish();
        }
    }

    @Override
    public void speedClick() {
        // The popup is created once and reused, and it opens at the right edge of the window.
        if (speedPopup == null) {
            speedPopup = new VideoSpeedPopup(this);
            speedPopup.setSpeedChangeListener(this);
        }

        speedPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    public final void setPlaybackSpeed(float speed) {
        Object[] objects = new Object[]{speed};

        // The speed goes to the media interface first, then into the data source as its only
        // object, and last to the player's display.
        videoPlayer.mediaInterface.setSpeed(speed);
        dataSource.objects = objects;

        videoPlayer.speedChange(speed);
    }

    public final void dismissSpeedPopup() {
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
    }

    @Override
    public void nextClick() {

    }

    @Override
    public void selectPartsClick() {

    }

    @Override
    public void throwingScreenClick() {

    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        JZUtils.clearSavedProgress(this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every Jzvd player is released when this screen is destroyed.
        Jzvd.releaseAllVideos();
        videoPlayer.destroyDrawingCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void speedChange(float speed) {
        setPlaybackSpeed(speed);
    }
}
