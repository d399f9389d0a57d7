package com.drasavik.downloadvideoappfree.service.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.WeakHashMap;

/**
 * Static facade over the bound VideoPlayerService, in the shape of MusicManager. Each call does
 * nothing (or answers false) while no service is connected.
 */
public class PlaybackServiceManager {
    /** Named, not referenced, so the facade does not need the service's class to build. */
    public static final String SERVICE_CLASS = "com.drasavik.downloadvideoappfree.service.player.VideoPlayerService";

    public static final WeakHashMap<Context, ServiceConnection> connectionMap = new WeakHashMap<>();

    @Nullable
    public static MediaPlaybackService.MediaPlaybackServiceStub binder = null;

    @Nullable
    public static Context appContext = null;

    @Nullable
    private static ServiceConnection openConnection = null;

    /** Token returned by bindToService; unbind finds the connection with it. */
    public static final class ServiceBinding {
        public final ContextWrapper wrapper;

        public ServiceBinding(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    public static Intent serviceIntent(Context context) {
        return new Intent().setComponent(new ComponentName(context, SERVICE_CLASS));
    }

    /**
     * Binds the top-level activity of the given one. The binder is stored before the callback
     * runs. Returns null when binding fails.
     */
    @Nullable
    public static ServiceBinding bindToService(Context activity, final ServiceConnection callback) {
        Activity parent = ((Activity) activity).getParent();
        if (parent == null) {
            parent = (Activity) activity;
        }
        ContextWrapper wrapper = new ContextWrapper(parent);
        appContext = parent.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (MediaPlaybackService.MediaPlaybackServiceStub) service;
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
                binder = null;
            }
        };
        if (wrapper.bindService(serviceIntent(wrapper), connection, Context.BIND_AUTO_CREATE)) {
            connectionMap.put(wrapper, connection);
            return new ServiceBinding(wrapper);
        }
        return null;
    }

    public static void unbind(@Nullable ServiceBinding binding) {
        if (binding == null) {
            return;
        }
        ServiceConnection connection = connectionMap.remove(binding.wrapper);
        if (connection == null) {
            return;
        }
        binding.wrapper.unbindService(connection);
        if (connectionMap.isEmpty()) {
            binder = null;
        }
    }

    /**
     * Starts the service, so that the floating player outlives the activity, and plays the video
     * in it; without a bound service the video plays once the binding connects.
     */
    public static void openVideo(final Context context, final String url, final String id, final String name,
                                 final int duration, final String thumbnail, final String queueJson) {
        context.startService(serviceIntent(context));
        if (binder != null) {
            startPlayback(url, id, name, duration, thumbnail, queueJson);
            return;
        }
        if (openConnection != null) {
            context.getApplicationContext().unbindService(openConnection);
        }
        openConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                binder = (MediaPlaybackService.MediaPlaybackServiceStub) service;
                startPlayback(url, id, name, duration, thumbnail, queueJson);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                binder = null;
            }
        };
        context.getApplicationContext().bindService(serviceIntent(context), openConnection, Context.BIND_AUTO_CREATE);
    }

    public static void startPlayback(String url, String id, String name, int duration, String thumbnail, String queueJson) {
        try {
            if (binder != null) {
                binder.startPlayback(url, id, name, duration, thumbnail, queueJson);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Forgets the service; called when it stops and when the main screen goes. */
    public static void release() {
        binder = null;
    }

    public static boolean isRunning() {
        return binder != null && binder.isServiceRunning();
    }

    public static boolean isPlaying() {
        return binder != null && binder.isPlaying();
    }

    public static void play() {
        if (binder != null) {
            binder.play();
        }
    }

    public static void pause() {
        if (binder != null) {
            binder.pause();
        }
    }

    public static void stop() {
        if (binder != null) {
            binder.stop();
        }
    }

    /** The app went to the background: the floating player is minimized. */
    public static void skipToNext() {
        if (binder != null) {
            binder.hidePlayer();
        }
    }

    /** The app came back to the foreground: the floating player is shown again. */
    public static void clearPlaylist() {
        if (binder != null) {
            binder.setPlayerVisibility(true);
        }
    }

    /** Mutes or unmutes the music stream that the video plays on. */
    public static void setMuted(boolean muted) {
        if (appContext != null) {
            ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }
}
