package callback;

import android.app.Activity;

import com.drasavik.downloadvideoappfree.service.music.MusicController;

/**
 * The mini music panel's listener for the activity that shows it (MusicController.Listener has
 * no callbacks).
 */
public class MusicControllerListener implements MusicController.Listener {
    public final Activity activity;

    public MusicControllerListener(Activity activity) {
        this.activity = activity;
    }
}
