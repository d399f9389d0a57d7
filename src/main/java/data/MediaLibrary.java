package data;

import java.util.ArrayList;

/**
 * The device's video and audio lists as the My files tabs last scanned them, shared with the
 * vault and the locker. The flags tell the vault tabs that the locker changed the hidden lists.
 * Lists hold VideoEntity / AudioEntity objects and are handed out as they are (callers change them).
 */
public class MediaLibrary {
    public static MediaLibrary instance;
    public boolean videosChanged;
    public boolean audiosChanged;
    public ArrayList videos = new ArrayList();
    public ArrayList audios = new ArrayList();

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) instance = new MediaLibrary();
        return instance;
    }

    public ArrayList getVideos() {
        return videos;
    }

    public void setVideos(ArrayList list) {
        videos = list;
    }

    public ArrayList getAudios() {
        return audios;
    }

    public void setAudios(ArrayList list) {
        audios = list;
    }
}
