package com.drasavik.downloadvideoappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.service.music.MediaButtonIntentReceiver;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.music.MusicService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import analytics.AppFlags;

/** Music: My files' audio rows played through MusicManager and MusicService, the main screen's panel, media keys. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private static int delivered;

    /**
     * Writes the given seconds of 8 kHz mono mu-law silence as a WAV file. Robolectric has no decoder for it, so the
     * player keeps time on its own clock, which moves only as the test idles the main looper.
     */
    static File wav(File f, int seconds) throws Exception {
        int samples = seconds * 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) 0xFF);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** Host: the device's MediaStore, which lists the test's audio files. */
    public static class MediaStoreStandIn extends ContentProvider {
        final File[] files;

        MediaStoreStandIn(File... files) {
            this.files = files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && i < files.length; i++) {
                c.addRow(new Object[]{i + 1, files[i].getName(), files[i].getPath(), files[i].length(), 100 - i, 2000, "Tester", "Album", 1});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A fresh process: the app's static caches start empty. */
    @Before
    public void freshProcess() {
        AppFlags.allowDownload = true;
        MainActivity.myFileFragment = null;
        MediaButtonIntentReceiver.serviceStarted = false;
        MediaButtonIntentReceiver.clickCount = 0;
        MediaButtonIntentReceiver.resetHandler = null;
    }

    private void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        passMusicBroadcasts(main);
        // Host: Robolectric records service starts without running them; the running MusicService gets each.
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(start.getComponent().getClassName())) {
                MusicManager.service.onStartCommand(start, 0, 1);
            }
        }
    }

    /**
     * AppStart.launch(), then the host's part for MainActivity's MusicStateReceiver: Robolectric would hand it
     * its base context where Android hands the Activity (it casts it), so the test takes it over and passes the
     * music broadcasts on with the Activity (passMusicBroadcasts).
     */
    static MainActivity launch() {
        MainActivity main = AppStart.launch();
        main.unregisterReceiver(MainActivity.musicStateReceiver);
        delivered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        return main;
    }

    static void passMusicBroadcasts(MainActivity main) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; delivered < sent.size(); delivered++) {
            if (sent.get(delivered).getAction().startsWith("com.muiscdownloadv3.")) {
                MainActivity.musicStateReceiver.onReceive(main, sent.get(delivered));
            }
        }
    }

    private void click(int id) throws InterruptedException {
        main.musicController.findViewById(id).performClick();
        idle(300);
    }

    /** The user drags the panel's seek bar to the given second. */
    private void seek(int second) throws InterruptedException {
        SeekBar bar = main.musicController.findViewById(R.id.seekBar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, second, true);
        idle(100);
    }

    private String title(int index) {
        return ((AudioEntity) MusicManager.getPlaylist().get(index)).getTitle();
    }

    private String panelTitle() {
        return ((TextView) main.musicController.findViewById(R.id.tvName)).getText().toString();
    }

    /** Launches the app, opens My files' audio tab (three WAVs in MediaStore) and taps the first row. */
    private MusicService playFirstRow() throws Exception {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(wav(tmp.newFile("Alpha.wav"), 30), wav(tmp.newFile("Beta.wav"), 30), wav(tmp.newFile("Gamma.wav"), 30)));
        main = launch();
        ((AHBottomNavigation) main.findViewById(R.id.nvMain)).setCurrentItem(1);
        idle(500);
        TabLayout tabs = MainActivity.myFileFragment.getView().findViewById(2131363188);
        tabs.getTabAt(2).select();
        idle(1000);
        RecyclerView rows = MainActivity.myFileFragment.getView().findViewById(R.id.rc_my_file_music);
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        idle(500);
        return MusicManager.service;
    }

    /** Job 27: an audio row plays; pause, play, seek, next, previous, repeat, shuffle; the track's end moves on; the panel follows. */
    @Test
    public void myFilesAudioRowPlaysAndThePanelFollows() throws Exception {
        MusicService music = playFirstRow();
        assertTrue(music.isPlaying());
        assertEquals(0, music.getQueuePosition());
        assertEquals(title(0), panelTitle());

        click(R.id.imgPlay);
        assertFalse(music.isPlaying());
        click(R.id.imgPlay);
        assertTrue(music.isPlaying());

        seek(1);
        assertTrue(music.getProgress() >= 1000);

        click(R.id.imgNext);
        assertEquals(1, music.getQueuePosition());
        assertEquals(title(1), panelTitle());
        click(R.id.imgPrev);
        assertEquals(0, music.getQueuePosition());
        assertEquals(title(0), panelTitle());

        click(R.id.imMusicShuffle);
        assertEquals(1, MusicManager.getShuffleMode());
        click(R.id.imMusicShuffle);
        click(R.id.imMusicRepeat);
        assertEquals(1, MusicManager.getRepeatMode());

        // The first track plays to its end; the queue moves on to the second and the panel shows it.
        seek(29);
        idle(1500);
        assertEquals(1, music.getQueuePosition());
        assertTrue(music.isPlaying());
        assertEquals(title(1), panelTitle());
    }

    /** Job 27's rules: with repeat off the last track's end stops; repeat one plays it again; a file that can't be played is reported. */
    @Test
    public void queueEndRepeatOneAndUnplayableFile() throws Exception {
        MusicService music = playFirstRow();
        click(R.id.imgNext);
        click(R.id.imgNext);
        assertEquals(2, music.getQueuePosition());
        seek(29);
        idle(1500);
        assertFalse(music.isPlaying());
        assertEquals(2, music.getQueuePosition());

        click(R.id.imMusicRepeat);
        click(R.id.imMusicRepeat);
        assertEquals(2, MusicManager.getRepeatMode());
        click(R.id.imgPlay);
        seek(29);
        idle(1500);
        assertTrue(music.isPlaying());
        assertEquals(2, music.getQueuePosition());
        assertTrue(music.getProgress() < 5000);

        new File(MusicManager.getCurrentAudio().getPath()).delete();
        click(R.id.imgPrev);
        click(R.id.imgNext);
        idle(10000);
        assertEquals(app.getString(R.string.toast_file_cannot_be_played), ShadowToast.getTextOfLatestToast());
        assertFalse(music.isPlaying());
    }

    /** Job 28: media keys sent to the music session's media-button receiver (MediaButtonIntentReceiver) drive the music service. */
    @Test
    public void mediaButtonsDriveTheMusicService() throws Exception {
        MusicService music = playFirstRow();
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        idle(600);
        assertFalse(music.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        idle(600);
        assertEquals(1, music.getQueuePosition());
        assertTrue(music.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertFalse(music.isPlaying());
    }

    /** Job 28's headset clicks: two quick clicks skip, three go back; a key's release does nothing. */
    @Test
    public void headsetClickCounting() throws Exception {
        MusicService music = playFirstRow();
        receiver().send(app, 0, new Intent().putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        idle(600);
        assertEquals(0, music.getQueuePosition());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertEquals(1, music.getQueuePosition());
        Thread.sleep(450);
        idle(600);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertEquals(0, music.getQueuePosition());
    }

    /** The media-button receiver that the music session registered. */
    private PendingIntent receiver() {
        return PendingIntent.getBroadcast(app, 0, new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonIntentReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    private void press(int key) throws Exception {
        receiver().send(app, 0, new Intent().putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        ShadowLooper.idleMainLooper();
    }

    /** Job 29: the music service's notification shows the song that plays. */
    @Test
    public void musicNotificationShowsTheSong() throws Exception {
        MusicService music = playFirstRow();
        assertEquals(title(0), shadowOf(music).getLastForegroundNotification().extras.getString("android.title"));
    }
}
