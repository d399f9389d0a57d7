package com.drasavik.downloadvideoappfree.core.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.drasavik.downloadvideoappfree.MainActivity;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.AudioEntity;
import com.drasavik.downloadvideoappfree.core.myfile.entity.VideoEntity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultActivity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultPasswordActivity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.VaultSecurityEmailActivity;
import com.drasavik.downloadvideoappfree.core.myfile.vault.locker.LockerActivity;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.widget.BigUIChangeAG.AGVideo;
import com.drasavik.downloadvideoappfree.widget.CustomMedia.JZMediaExo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.AppPreferences;

/** The vault (jobs 33-36): its PIN, its lists, the locker and the local player. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest extends MyFilesScreens {
    private static final int[] DIGITS = {R.id.tv_como_0, R.id.tv_como_1, R.id.tv_como_2, R.id.tv_como_3, R.id.tv_como_4,
            R.id.tv_como_5, R.id.tv_como_6, R.id.tv_como_7, R.id.tv_como_8, R.id.tv_como_9};

    static void enterPin(Activity screen, String pin) {
        for (char c : pin.toCharArray()) tap(screen.findViewById(DIGITS[c - '0']));
    }

    /** Opens the vault from the My files tab's lock button. */
    VaultActivity openVault() {
        tap(openMyFiles(1).imgLock);
        return startedScreen(VaultActivity.class);
    }

    /** Job 33: the vault PIN is set and confirmed in the vault's settings, asked on the next visit, changed, given a security e-mail and cleared. */
    @Test
    public void vaultPinSetAskedChangedEmailAndCleared() {
        VaultActivity vault = openVault();
        AppPreferences prefs = new AppPreferences(vault);
        tap(vault.findViewById(R.id.im_vault_setting));
        tap(vault.findViewById(R.id.sw_vault_pass));
        VaultPasswordActivity pin = startedScreen(VaultPasswordActivity.class);
        enterPin(pin, "1357");
        enterPin(pin, "1357");
        assertTrue(pin.isFinishing());
        assertEquals("1357", prefs.getPassword());

        tap(MainActivity.myFileFragment.imgLock);
        VaultActivity again = startedScreen(VaultActivity.class);
        pin = startedScreen(VaultPasswordActivity.class);
        enterPin(pin, "1357");
        assertTrue(pin.isFinishing());

        tap(again.findViewById(R.id.im_vault_setting));
        tap(again.findViewById(R.id.ll_update_password));
        pin = startedScreen(VaultPasswordActivity.class);
        enterPin(pin, "2468");
        enterPin(pin, "2468");
        assertEquals("2468", prefs.getPassword());

        tap(again.findViewById(R.id.ll_security_email));
        VaultSecurityEmailActivity email = startedScreen(VaultSecurityEmailActivity.class);
        tap(email.findViewById(R.id.tvEmail));
        shadowOf(email).receiveResult(shadowOf(email).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "owner@example.org"));
        tap(email.findViewById(R.id.tvSave));
        assertEquals("owner@example.org", prefs.getSecurityEmail());

        tap(again.findViewById(R.id.sw_vault_pass));
        pin = startedScreen(VaultPasswordActivity.class);
        enterPin(pin, "2468");
        assertEquals("", prefs.getPassword());
    }

    /** Job 34: the vault lists the hidden video and song; a tap plays each from the vault's folder; unhide moves each back. */
    @Test
    public void hiddenVideoAndSongPlayAndUnhide() throws Exception {
        File video = new File(dir, "clip.mp4"), song = new File(dir, "song.mp3");
        File hiddenVideo = LocalMedia.putHidden(video, true), hiddenSong = LocalMedia.putHidden(song, false);
        files.add(video);
        files.add(song);
        AppPreferences prefs = new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        VideoEntity v = new VideoEntity();
        v.setId("1");
        v.setTitle("clip.mp4");
        v.setPath(video.getPath());
        prefs.addHiddenVideo(v);
        prefs.addHiddenAudio(new AudioEntity("2", "song.mp3", "", song.getPath(), "Artist", "01:01", "Album", 61000));

        VaultActivity vault = openVault();
        View videos = vault.videoFragment.getView(), songs = vault.musicFragment.getView();
        tap(row(videos, R.id.rcMyFileVideo, 0));
        assertEquals(hiddenVideo.getPath(), nextStarted("com.drasavik.downloadvideoappfree.core.myfile.VideoLocalActivity").getStringExtra("abcxyz"));
        tap(row(songs, R.id.rcMyFileMusic, 0));
        assertEquals(hiddenSong.getPath(), MusicManager.getCurrentAudio().getPath());

        tap(row(videos, R.id.rcMyFileVideo, 0).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.llDelete);
        tap(row(songs, R.id.rcMyFileMusic, 0).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.llDelete);
        assertTrue(video.exists() && song.exists());
        assertFalse(hiddenVideo.exists() || hiddenSong.exists());
        assertTrue(prefs.getHiddenVideos().isEmpty() && prefs.getHiddenAudios().isEmpty());
    }

    /** Job 35: the locker lists My files' videos and songs; the picked ones are locked into the vault. */
    @Test
    public void lockerLocksPickedVideoAndSong() throws Exception {
        File video = add("clip.mp4", true, 100), song = add("song.mp3", false, 100);
        add("other.mp4", true, 50);
        VaultActivity vault = openVault();
        tap(vault.findViewById(R.id.ll_vault_locker));
        LockerActivity locker = startedScreen(LockerActivity.class);
        tap(row(locker.videoFragment.getView(), R.id.rv_locker_videos, 0));
        tap(row(locker.musicFragment.getView(), R.id.rvLockerMusics, 0));
        tap(locker.findViewById(R.id.tv_lock_vault));

        assertTrue(LocalMedia.hidden(video, true).exists() && LocalMedia.hidden(song, false).exists());
        assertFalse(video.exists() || song.exists());
        AppPreferences prefs = new AppPreferences(locker);
        assertEquals(video.getPath(), prefs.getHiddenVideos().get(0).getPath());
        assertEquals(song.getPath(), prefs.getHiddenAudios().get(0).getPath());
        assertEquals(1, prefs.getHiddenVideos().size());
    }

    /** Job 35: a picked video whose move into the vault fails (its vault copy already exists) stays in the locker and is not recorded as hidden. */
    @Test
    public void lockerKeepsVideoWhoseMoveFails() throws Exception {
        File video = add("clip.mp4", true, 100);
        LocalMedia.putHidden(video, true);
        VaultActivity vault = openVault();
        tap(vault.findViewById(R.id.ll_vault_locker));
        LockerActivity locker = startedScreen(LockerActivity.class);
        tap(row(locker.videoFragment.getView(), R.id.rv_locker_videos, 0));
        tap(locker.findViewById(R.id.tv_lock_vault));

        assertTrue(video.exists());
        assertEquals(1, locker.videoFragment.videos.size());
        assertTrue(new AppPreferences(locker).getHiddenVideos().isEmpty());
    }

    /** Job 36: VideoLocalActivity plays the local file it is handed; the speed popup sets the player's speed. */
    @Test
    public void localPlayerPlaysAndChangesSpeed() throws Exception {
        File video = LocalMedia.add(dir, "clip.mp4", true, 100);
        Intent intent = new Intent().setClassName("com.drasavik.downloadvideoappfree", VideoLocalActivity.class.getName())
                .putExtra("abcxyz", video.getPath());
        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class, intent).setup().get();
        AGVideo player = local.videoPlayer;
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180); // the host's display
        JZMediaExo media = (JZMediaExo) player.mediaInterface;
        assertTrue(media.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(video.getPath()));

        player.clarity.performClick(); // before the player reports its (empty) file as unplayable
        ViewGroup speeds = (ViewGroup) local.speedPopup.getContentView();
        speeds.getChildAt(4).performClick(); // 1.5X
        assertEquals(1.5f, media.player.getPlaybackParameters().speed, 0f);
        assertEquals("1.5X", player.clarity.getText().toString());
    }
}
