package com.drasavik.downloadvideoappfree.service.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;

import java.util.ArrayList;
import java.util.Random;

import settings.SettingsHolder;

/**
 * Plays the music queue (AudioEntity items) through one MusicPlayer. Started in the foreground by
 * MusicManager.bind and MediaButtonIntentReceiver, which send the com.muiscdownloadv3.* actions;
 * each change is broadcast under the com.muiscdownloadv3.* names that MainActivity listens to.
 * Repeat state: 0 off, 1 all, 2 one. Play mode: 0 in order, 1 shuffled.
 */
public class MusicService extends Service implements PlayerControl.PlayerListener {
    public static final String CHANNEL_ID = "playing_notification";
    public static final int NOTIFICATION_ID = 2;

    public final IBinder binder = new MusicBinder();
    public final Random random = new Random();
    public MusicPlayer player;
    public MediaSessionCompat mediaSession;
    public ArrayList<Object> playlist = new ArrayList<>();
    public int queuePosition = -1;
    /** The queue index that the player's preloaded next track belongs to, or -1. */
    public int preloadedPosition = -1;
    public int repeatState = 0;
    public int playMode = 0;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MusicPlayer(this);
        player.setListener(this);
        // Android 5+ hands media keys to the active session; it passes them on to the receiver.
        mediaSession = new MediaSessionCompat(this, "MusicService", new ComponentName(this, MediaButtonIntentReceiver.class), null);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return MediaButtonIntentReceiver.handleMediaButton(MusicService.this, mediaButtonEvent);
            }
        });
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Goes to the foreground at once, as a start through startForegroundService requires, and
     * leaves it again when nothing plays.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "com.muiscdownloadv3.togglepause":
                    if (isPlaying()) pauseAudio();
                    else play();
                    break;
                case "com.muiscdownloadv3.play":
                    play();
                    break;
                case "com.muiscdownloadv3.pause":
                    pauseAudio();
                    break;
                case "com.muiscdownloadv3.stop":
                    stopMusic(true);
                    break;
                case "com.muiscdownloadv3.skip":
                    playNextMusic();
                    break;
                case "com.muiscdownloadv3.rewind":
                    playPrevious();
                    break;
            }
        }
        if (!isPlaying()) {
            stopForeground(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.release();
        mediaSession.release();
        super.onDestroy();
    }

    public Notification buildNotification() {
        AudioEntity audio = getCurrentAudio();
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(audio.getTitle())
                .setContentText(audio.getArtistName())
                .setOngoing(isPlaying())
                .setShowWhen(false);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    public void notifyChange(String what) {
        sendBroadcast(new Intent(what).setPackage(getPackageName()));
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    public AudioEntity getCurrentAudio() {
        if (queuePosition >= 0 && queuePosition < playlist.size()) {
            return (AudioEntity) playlist.get(queuePosition);
        }
        return AudioEntity.EMPTY_SONG;
    }

    public ArrayList<Object> getPlaylist() {
        return playlist;
    }

    public void clearPlaylist() {
        stopMusic(true);
        playlist = new ArrayList<>();
        queuePosition = -1;
        notifyChange("com.muiscdownloadv3.queuechanged");
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getRepeatState() {
        return repeatState;
    }

    public int getProgress() {
        return player.position();
    }

    public int getDuration() {
        return player.isInitialized() ? (int) player.player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Replaces the queue and makes position the current item; with isPlayNow its track is opened
     * at once (playAt starts it).
     */
    public void setQueue(ArrayList<Object> list, int position, boolean isPlayNow) {
        playlist = list;
        queuePosition = position;
        notifyChange("com.muiscdownloadv3.queuechanged");
        if (isPlayNow) {
            openCurrent();
        }
    }

    /**
     * Opens the current item's file, preloads the one after it, and reports the new track.
     */
    public boolean openCurrent() {
        AudioEntity audio = getCurrentAudio();
        if (audio == AudioEntity.EMPTY_SONG || !player.open(audio.getPath())) {
            return false;
        }
        preloadNext();
        notifyChange("com.muiscdownloadv3.metachanged");
        return true;
    }

    public void preloadNext() {
        if (!player.isInitialized()) {
            return;
        }
        preloadedPosition = nextAutoIndex();
        player.setNext(preloadedPosition >= 0 ? ((AudioEntity) playlist.get(preloadedPosition)).getPath() : null);
    }

    /**
     * Starts the current track at the given position in milliseconds, opening it first if needed.
     */
    public void playAt(int position) {
        if (!player.isInitialized() && !openCurrent()) {
            return;
        }
        player.seekTo(position);
        player.start();
        notifyChange("com.muiscdownloadv3.playstatechanged");
    }

    public void play() {
        playAt(Math.max(getProgress(), 0));
    }

    /** Makes the queue item at position current and plays it (MusicManager.applyIfSameList). */
    public void setPlayMode(int position) {
        playIndex(position);
    }

    public void playIndex(int position) {
        if (position < 0 || position >= playlist.size()) {
            return;
        }
        queuePosition = position;
        if (openCurrent()) {
            playAt(0);
        }
    }

    public void pauseAudio() {
        player.pause();
        notifyChange("com.muiscdownloadv3.playstatechanged");
    }

    /** Pauses; with removeNotification the service also leaves the foreground. */
    public void pauseMusic(boolean removeNotification) {
        pauseAudio();
        if (removeNotification) {
            stopForeground(true);
        }
    }

    public void seekMusic(int position) {
        player.seekTo(position);
    }

    public void stopMusic(boolean removeNotification) {
        player.stopPlayback();
        stopForeground(removeNotification);
        notifyChange("com.muiscdownloadv3.playstatechanged");
    }

    public void releaseMusic() {
        player.release();
        stopForeground(true);
        stopSelf();
    }

    /**
     * The queue index offset steps (1 next, -1 previous) from the current one, as a user skip
     * goes: random in play mode 1; past either end it wraps while repeat is on and stays at the
     * end while it is off. -1 for an empty queue.
     */
    public int getIndexAt(int offset) {
        int size = playlist.size();
        if (size == 0) {
            return -1;
        }
        if (playMode == 1 && size > 1) {
            int index = random.nextInt(size - 1);
            return index >= queuePosition ? index + 1 : index;
        }
        int index = queuePosition + offset;
        if (index >= size) {
            return repeatState == 0 ? size - 1 : 0;
        }
        if (index < 0) {
            return repeatState == 0 ? 0 : size - 1;
        }
        return index;
    }

    /** The index that plays when the current track ends by itself, or -1 to stop there. */
    public int nextAutoIndex() {
        if (playlist.isEmpty() || SettingsHolder.getInstance(this).isStopAfterCurrent()) {
            return -1;
        }
        if (repeatState == 2) {
            return queuePosition;
        }
        if (playMode == 0 && repeatState == 0 && queuePosition + 1 >= playlist.size()) {
            return -1;
        }
        return getIndexAt(1);
    }

    public void skipToNext() {
        playNextMusic();
    }

    public void playNextMusic() {
        playIndex(getIndexAt(1));
    }

    public void playPrevious() {
        playIndex(getIndexAt(-1));
    }

    public void toggleShuffle() {
        playMode = playMode == 0 ? 1 : 0;
        notifyChange("com.muiscdownloadv3.shufflemodechanged");
        preloadNext();
    }

    public void changeRepeatMode() {
        repeatState = (repeatState + 1) % 3;
        notifyChange("com.muiscdownloadv3.repeatmodechanged");
        preloadNext();
    }

    /** The player has moved on to the preloaded track by itself. */
    @Override
    public void onCompletion() {
        queuePosition = preloadedPosition;
        player.start();
        preloadNext();
        notifyChange("com.muiscdownloadv3.metachanged");
    }

    /** The track ended with nothing preloaded: the next one is opened, or playback stops. */
    @Override
    public void onError() {
        int next = nextAutoIndex();
        if (next < 0) {
            stopMusic(false);
        } else {
            playIndex(next);
        }
    }
}
