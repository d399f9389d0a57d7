package com.drasavik.downloadvideoappfree.core.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.service.music.MusicManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.core.AppPreferences;
import data.MediaLibrary;

/** My files (jobs 30-32): the video and audio lists read from MediaStore, their sheets and the selection mode. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesTest extends MyFilesScreens {
    /** Job 30: the video list from MediaStore sorts by name, refreshes, a tap plays it, and its sheet shares, shows the location, deletes and hides into the vault. */
    @Test
    public void videoListSortRefreshPlayAndSheet() throws Exception {
        File b = add("b_clip.mp4", true, 200), a = add("a_clip.mp4", true, 100);
        MyFileFragment my = openMyFiles(1);
        View page = my.videoFragment.getView();
        assertEquals(List.of("b_clip.mp4", "a_clip.mp4"), titles(my.videoFragment.items));

        tap(my.imgMore);
        choosePopupItem(1); // name ascending
        assertEquals(List.of("a_clip.mp4", "b_clip.mp4"), titles(my.videoFragment.items));

        File c = add("c_clip.mp4", true, 300);
        pullToRefresh(page, R.id.srl);
        assertEquals(List.of("a_clip.mp4", "b_clip.mp4", "c_clip.mp4"), titles(my.videoFragment.items));

        tap(row(page, R.id.rc_my_file_video, 0));
        Intent play = nextStarted(VideoPlayerPiP.class.getName());
        assertEquals(a.getPath(), play.getStringExtra("KEY_VIDEO_URL"));

        tap(row(page, R.id.rc_my_file_video, 0).findViewById(R.id.img_music_more));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, R.id.ll_share_file);
        Intent share = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(a), share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(sheet, R.id.ll_file_location);
        assertEquals(a.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        click(sheet, R.id.ll_delete_file);
        click(ShadowDialog.getLatestDialog(), R.id.tv_confirm_confirm);
        assertFalse(a.exists());
        assertEquals(List.of("b_clip.mp4", "c_clip.mp4"), titles(my.videoFragment.items));

        int last = my.videoFragment.items.size() - 1; // c, after the list's ad row when one is shown
        tap(row(page, R.id.rc_my_file_video, last).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.ll_lock_vault);
        assertFalse(c.exists());
        assertTrue(LocalMedia.hidden(c, true).exists());
        assertEquals(List.of("b_clip.mp4"), titles(my.videoFragment.items));
        assertEquals(c.getPath(), new AppPreferences(main).getHiddenVideos().get(0).getPath());
    }

    /** Job 31: a tap on a song plays it; its sheet shares, deletes, adds to the secret folder (after the list's ad row) and renames. */
    @Test
    public void audioListPlayAndSheet() throws Exception {
        File b = add("b_song.mp3", false, 300), a = add("a_song.mp3", false, 200), c = add("c_song.mp3", false, 100);
        MyFileFragment my = openMyFiles(2);
        View page = my.audioFragment.getView();
        assertEquals(List.of("b_song.mp3", "a_song.mp3", "c_song.mp3"), titles(my.audioFragment.items));

        tap(row(page, R.id.rc_my_file_music, 0));
        assertEquals(b.getPath(), MusicManager.getCurrentAudio().getPath());

        tap(row(page, R.id.rc_my_file_music, 0).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.ll_share);
        Intent share = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(b), share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(row(page, R.id.rc_my_file_music, 1).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.ll_delete_audio);
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes_action);
        assertFalse(a.exists());
        assertEquals(List.of("b_song.mp3", "c_song.mp3"), titles(my.audioFragment.items));

        tap(my.imgMore);
        choosePopupItem(1); // name ascending; the list's native ad row comes in at index 1
        assertEquals(3, my.audioFragment.items.size());
        tap(row(page, R.id.rc_my_file_music, 2).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.ll_add_to_secret_folder);
        assertTrue(LocalMedia.hidden(c, false).exists());
        assertEquals(c.getPath(), new AppPreferences(main).getHiddenAudios().get(0).getPath());
        assertEquals(List.of("b_song.mp3"), titles(MediaLibrary.getInstance().getAudios()));

        tap(row(page, R.id.rc_my_file_music, 0).findViewById(R.id.img_music_more));
        click(ShadowDialog.getLatestDialog(), R.id.ll_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_title)).setText("renamed");
        click(rename, R.id.btn_rename);
        assertFalse(b.exists());
        assertTrue(new File(dir, "renamed.mp3").exists());
        assertEquals(List.of("renamed.mp3"), titles(my.audioFragment.items));
    }

    /** Job 32: selection mode on the video list: select, select all, clear, delete the selected, move the selected to the vault. */
    @Test
    public void selectionModeDeletesAndMovesToVault() throws Exception {
        File a = add("a.mp4", true, 100), b = add("b.mp4", true, 200), c = add("c.mp4", true, 300);
        MyFileFragment my = openMyFiles(1);
        View page = my.videoFragment.getView();

        tap(my.img_chose_file);
        tap(row(page, R.id.rc_my_file_video, 0));
        assertEquals("1/3 items", my.tv_title_my_files.getText().toString());
        tap(my.img_chose_file);
        assertEquals("3/3 items", my.tv_title_my_files.getText().toString());
        tap(my.im_clear_check);
        assertFalse(my.selectionMode);

        tap(my.img_chose_file);
        tap(row(page, R.id.rc_my_file_video, 0));
        tap(my.imgMore); // the delete button (hidden from Android 11 on, where its handler stays)
        click(ShadowDialog.getLatestDialog(), R.id.tv_confirm_confirm);
        assertFalse(c.exists());
        assertEquals(List.of("b.mp4", "a.mp4"), titles(my.videoFragment.items));

        tap(my.img_chose_file);
        tap(row(page, R.id.rc_my_file_video, 1));
        tap(my.imgLock);
        assertFalse(a.exists());
        assertTrue(LocalMedia.hidden(a, true).exists());
        assertEquals(List.of("b.mp4"), titles(my.videoFragment.items));
        assertEquals(a.getPath(), new AppPreferences(main).getHiddenVideos().get(0).getPath());
    }

    /** Jobs 31, 32 (branch): with the native ad row in the song list, deleting the selected songs deletes those songs, and a tap then plays the song tapped. */
    @Test
    public void audioSelectionDeleteBesideAdRow() throws Exception {
        File a = add("a.mp3", false, 100), b = add("b.mp3", false, 200), c = add("c.mp3", false, 300);
        File d = add("d.mp3", false, 400), e = add("e.mp3", false, 500);
        MyFileFragment my = openMyFiles(2);
        View page = my.audioFragment.getView();
        tap(my.imgMore);
        choosePopupItem(1); // name ascending; the ad row comes in at index 1
        assertEquals(6, my.audioFragment.items.size());

        tap(my.img_chose_file);
        tap(row(page, R.id.rc_my_file_music, 2)); // b
        tap(row(page, R.id.rc_my_file_music, 3)); // c
        tap(my.imgMore);
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes_action);
        assertTrue(a.exists() && d.exists() && e.exists());
        assertFalse(b.exists() || c.exists());
        assertEquals(List.of("a.mp3", "d.mp3", "e.mp3"), titles(my.audioFragment.items));

        tap(row(page, R.id.rc_my_file_music, 2));
        assertEquals(e.getPath(), MusicManager.getCurrentAudio().getPath());
    }

    /** Jobs 30, 31 (branches): a MediaStore row whose file is gone is left out of the list; with no songs the audio list shows its empty view. */
    @Test
    public void goneFilesLeftOutAndEmptyListShown() throws Exception {
        add("kept.mp4", true, 100);
        add("gone.mp4", true, 200).delete();
        MyFileFragment my = openMyFiles(1);
        assertEquals(List.of("kept.mp4"), titles(my.videoFragment.items));
        assertEquals(View.VISIBLE, my.audioFragment.getView().findViewById(R.id.list_empty_view).getVisibility());
    }

    /** Jobs 30, 31 (branch): an AdMob native ad that arrives when the list holds one row leaves that row alone. */
    @Test
    public void lateNativeAdOnOneRowListAddsNothing() throws Exception {
        add("only.mp4", true, 100);
        add("only.mp3", false, 100);
        MyFileFragment my = openMyFiles(1);
        my.videoFragment.loadNativeAd();
        my.audioFragment.loadAdMobNative();
        settle();
        assertEquals(1, my.videoFragment.items.size());
        assertEquals(List.of("only.mp4"), titles(my.videoFragment.items));
        assertEquals(1, my.audioFragment.items.size());
        assertEquals(List.of("only.mp3"), titles(my.audioFragment.items));
    }
}
