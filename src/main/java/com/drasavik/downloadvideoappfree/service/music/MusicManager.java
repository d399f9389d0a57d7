/*
 * Exposes the bound MusicService to the rest of the app through static calls. bind starts the
 * service and binds it with a MusicServiceConnection. That connection stores the binder's service
 * in the shared static field once it connects. connectionMap remembers each binding's connection
 * so unbind can release it. The other methods forward to that field when it is set and otherwise
 * return a fixed default such as -1, 0, an empty list or AudioEntity.EMPTY_SONG. bind must come
 * first; until onServiceConnected runs, nothing reaches the service and the getters return their
 * defaults.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import settings.SettingsHolder;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MusicManager {

    /**
     * Keyed by the ContextWrapper created in bind. The map holds keys weakly, so an entry can be
     * dropped once nothing else, such as the returned ServiceHandle, strongly refers to that
     * wrapper.
     */
    public static final WeakHashMap<Context, MusicServiceConnection> connectionMap = new WeakHashMap<>();

    
    /**
     * Shared by every binding. It is set by whichever connection last connected, and cleared on
     * disconnect or when unbind removes the last map entry.
     */
    @Nullable
    public static MusicService service = null;

    /**
     * Returned by bind; unbind needs this same wrapper instance because it is the lookup key in
     * connectionMap.
     */
    public static final class ServiceHandle {
        public ContextWrapper wrapper;

        public ServiceHandle(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Wraps the caller's callback so the static service field stays in step with the binding
     * around the caller's own notification.
     */
    public static final class MusicServiceConnection implements ServiceConnection {

        public final ServiceConnection delegate;

        public MusicServiceConnection(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a MusicService.MusicBinder or the cast throws. The field is set
            // before the delegate runs, so the delegate can already use MusicManager methods.
            MusicManager.service = ((MusicService.MusicBinder) service).getService();
            if (this.delegate != null) {
                this.delegate.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(name);
            }
            // Cleared only after the delegate returns, so the delegate can still reach the service
            // while it handles the disconnect.
            MusicManager.service = null;
        }

    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; if it has a
     * parent activity, the parent is bound instead. Returns null when bindService fails, and then
     * nothing is added to connectionMap.
     */
    @Nullable
    public static ServiceHandle bind(@NonNull Context activity, final ServiceConnection callback) {
        Activity parent = ((Activity) activity).getParent();
        if (parent == null)
            parent = (Activity) activity;
        activity = parent;

        ContextWrapper contextWrapper = new ContextWrapper(activity);
        // Starting the service as well as binding it keeps it running as a started service after
        // the binding is released; from API 26 startForegroundService is used for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(contextWrapper, MusicService.class);
            contextWrapper.startForegroundService(serviceIntent);
        } else {
            contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        }
        final MusicServiceConnection musicServiceConnection = new MusicServiceConnection(callback);
        boolean success = contextWrapper.bindService(
                new Intent().setClass(contextWrapper, MusicService.class),
                musicServiceConnection,
                Context.BIND_AUTO_CREATE);
        if(success) {
            connectionMap.put(contextWrapper, musicServiceConnection);
            return new ServiceHandle(contextWrapper);
        }
        return null;
    }

    public static void unbind(@Nullable ServiceHandle handle) {
        if (handle == null) {
            return;
        }

        final ContextWrapper contextWrapper = handle.wrapper;
        // Removing rather than reading makes a second unbind of the same handle return here
        // without calling unbindService again.
        final MusicServiceConnection connection = connectionMap.remove(contextWrapper);
        if(connection == null) {
            return;
        }

        contextWrapper.unbindService(connection);
        // Other contexts may still be bound, so the shared reference is dropped only when no
        // connection remains.
        if (connectionMap.isEmpty()) {
            service = null;
        }
    }

    public static boolean skipToNext() {
        if (service != null) {
            service.skipToNext();
            return true;
        }
        return false;
    }
    
    /**
     * Returns the EMPTY_SONG placeholder instead of null, so callers such as MusicPlayer.reset can
     * call getPath without a null check.
     */
    public static AudioEntity getCurrentAudio() {
        if (service != null) {
            return service.getCurrentAudio();
        }
        return AudioEntity.EMPTY_SONG;
    }
    
    /**
     * A fresh list is returned when unbound, so the identity check in applyIfSameList cannot match
     * then.
     */
    public static ArrayList<Object> getPlaylist() {
        if (service != null) {
            return service.getPlaylist();
        }
        return new ArrayList<>();
    }
    
    public static void clearPlaylist() {
        if (service != null) {
            service.clearPlaylist();
        }
    }

    public static int getQueuePosition() {
        if (service != null)  {
            return service.getQueuePosition();
        }
        return -1;
    }
    
    public static int getPlayMode() {
        if (service != null) {
           return service.getPlayMode();
        }
        return 0;
    }
    public static int getRepeatMode() {
        if (service != null) {
           return service.getRepeatState();
        }
        return 0;
    }
    public static int getPlaybackPosition() {
        if (service != null)  {
            return service.getProgress();
        }
        return -1;
    }

    public static int getShuffleMode() {
        // Shuffle mode and play mode come from the same service getter, so these two methods
        // always return the same value.
        return getPlayMode();
    }

    public static int getDuration() {
        if (service != null) {
            return service.getDuration();
        }
        return 0;
    }

    /**
     * Called right after bind, before the service connects: nothing to set up until then.
     */
    public static void initialize() {
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * When list is the very instance the service already holds, only the position is applied.
     * Otherwise the queue is replaced and the PiP video is released. Unless the stop-after-current
     * setting is on, playAt(0) then starts playback. With no service bound, nothing happens.
     */
    public static void playList(@NonNull ArrayList<Object> list, int position, boolean isPlayNow) {
        if(applyIfSameList(list, position, isPlayNow)){
            return;
        }
        if (service != null) {
            VideoPlayerPiP.releaseOnExit();
            service.setQueue(list, position, isPlayNow);
            boolean stopAfterCurrent = SettingsHolder.getInstance(service).isStopAfterCurrent();
            if (!stopAfterCurrent) {
                playAt(0);
            }
        }
    }

    public static boolean applyIfSameList(@NonNull ArrayList<Object> list, int position, boolean isPlayNow){
        // Compares references with ==, so a copy holding the same items counts as a different
        // list. position goes to setPlayMode when isPlayNow is true, otherwise to seekMusic.
        if(MusicManager.getPlaylist() == list) {
            if(isPlayNow){
                MusicManager.setPlayMode(position);
            } else {
                MusicManager.seekMusic(position);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void pause() {
        pauseAudio();
    }

    public static void play() {
        if (service != null) {
            service.play();
        }
    }

    public static void playPrevious() {
        if (service != null) {
            service.playPrevious();
        }
    }

    public static void changeRepeatMode() {
        if (service != null) {
            service.changeRepeatMode();
        }
    }

    /**
     * Service exceptions are caught and only printed here, as in the other try-wrapped controls
     * below.
     */
    public static void pauseAudio() {
        try {
            if (service != null) {
                service.pauseAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PiP video is released even when no service is bound, unlike releaseMusic.
     */
    public static void pauseMusic() {
        try {
            if (service != null) {
                service.pauseMusic(true);
            }
            VideoPlayerPiP.releaseOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void seekMusic(int position) {
        try {
            if (service != null) {
                service.seekMusic(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlayMode(int mode) {
        try {
            if (service != null) {
                service.setPlayMode(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (service != null) {
                service.stopMusic(true);
            }
            VideoPlayerPiP.releaseOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pauseMusic and stop, the PiP video is released only when a service is bound, and
     * exceptions propagate.
     */
    public static void releaseMusic() {
        if (service != null) {
            service.releaseMusic();
            VideoPlayerPiP.releaseOnExit();
        }
    }

    public static int getIndexAt(int mode) {
        if (service != null) {
            return service.getIndexAt(mode);
        }
        return -1;
    }


    /**
     * Returns true when the call reached a bound service; it says nothing about whether the
     * position was valid.
     */
    public static boolean playAt(int position) {
        if (service != null) {
            service.playAt(position);
            return true;
        }
        return false;
    }

    public static void playNext() {
        try {
            if (service != null) {
                service.playNextMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean changeShuffleMode() {
        if (service != null) {
            service.toggleShuffle();
            return true;
        }
        return false;
    }

}
