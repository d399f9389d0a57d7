package callback;

import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.service.music.MusicController;

/** MainActivity's listener on its music panel; MusicController.Listener asks for no callbacks. */
public class MusicControllerListener implements MusicController.Listener {
    public final MainActivity activity;

    public MusicControllerListener(MainActivity activity) {
        this.activity = activity;
    }
}
