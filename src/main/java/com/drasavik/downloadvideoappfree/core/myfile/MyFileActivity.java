/*
 * Shows the shared MyFileFragment and, when a track is queued, a sliding music-controller panel
 * below it. initViews swaps the fragment into rl_my_file and registers playbackControlListener
 * with MainActivity's music state receiver. It also builds the panel when the queue position is
 * zero or more. setupSlidingPanel sets the collapsed height, loads the track into the controller
 * and maps panel state changes to controller calls. The listener forwards each music event to one
 * controller method.
 */
package com.drasavik.downloadvideoappfree.core.myfile;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.base.BaseActivity;
import com.drasavik.downloadvideoappfree.service.music.MusicController;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;

import callback.MusicControllerListener;
import listener.MusicActionListener;

@SuppressLint("NonConstantResourceId")
public class MyFileActivity extends BaseActivity {

    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding;
    @BindView(R.id.music_controller)
    MusicController musicController;//custom view
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;

    @Override
    public void initViews(){
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // The fragment lives in a static field on MainActivity, so later launches reuse the
            // same instance and create one only when it is null.
            if (MainActivity.myFileFragment == null){
                MainActivity.myFileFragment = new MyFileFragment();
            }

            fragmentTransaction.replace(R.id.rl_my_file, MainActivity.myFileFragment).commit();

            // Music events from the shared receiver reach this screen's controller through
            // playbackControlListener.
            MainActivity.musicStateReceiver.setListener(playbackControlListener);

            // A negative queue position means nothing is queued, so no panel is set up. The
            // duration is divided by 1000, so 215000 becomes 215.
            if (MusicManager.getQueuePosition() >= 0) {
                setupSlidingPanel(MusicManager.getQueuePosition(), MusicManager.getDuration() / 1000);
                musicController.updatePlayState();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setupSlidingPanel(final int musicID, int duration){
        int dp = 60;
        // Converts 60 dp to pixels for the screen density, so a density of 3.0 gives 180 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        sliding.setPanelHeight(px);
        musicController.setSlidingView(musicID, duration);

        // The previous call's listener is removed first, so each state change is delivered once.
        if (panelSlideListener != null) sliding.removePanelSlideListener(panelSlideListener);
        panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState prevState, SlidingUpPanelLayout.PanelState newState) {
                // Panel states other than these three are ignored.
                switch (newState) {
                    case EXPANDED:
                        musicController.onPlayStarted();
                        break;
                    case DRAGGING:
                        musicController.hideControls();
                        break;
                    case COLLAPSED:
                        musicController.showControls();
                        break;
                }
            }
        };
        sliding.addPanelSlideListener(panelSlideListener);

        // Each call to this method sets a new MusicControllerListener on the controller.
        musicController.setListener(new MusicControllerListener(this));
    }



    /**
     * Each callback forwards to one controller method. Queue changes go to onPlayCompleted and
     * media-store changes go to onPlayPaused.
     */
    public MusicActionListener playbackControlListener = new MusicActionListener() {
        @Override
        public void onMetaChanged() {
            musicController.resumeSlide();
        }

        @Override
        public void onRepeatModeChanged() {
            musicController.updateRepeatIcon();
        }

        @Override
        public void onShuffleModeChanged() {
            musicController.updateShuffleIcon();
        }

        @Override
        public void onPlayStateChanged() {
            musicController.updatePlayState();
        }

        @Override
        public void onQueueChanged() {
            musicController.onPlayCompleted();
        }

        @Override
        public void onMediaStoreChanged() {
            musicController.onPlayPaused();
        }
    };

    @Override
    public int getLayoutId(){
        return R.layout.activity_my_file;
    }

}
