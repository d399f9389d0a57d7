package com.drasavik.downloadvideoappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.core.search.SearchResultActivity;
import com.drasavik.downloadvideoappfree.service.player.PlaybackServiceManager;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerPiP;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerService;
import com.google.gson.Gson;
import com.pridedex.source1.common.model.Video;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pip.notification.PipNotificationBase;

/** Online video: VideoPlayerPiP opened from a search result, the floating VideoPlayerService, the player's notification. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    private final List<File> files = new ArrayList<>();
    private MainActivity main;
    private ActivityController<VideoPlayerPiP> pip;

    @After
    public void removeFiles() {
        for (File file : files) file.delete();
    }

    /**
     * Puts a file in the stand-in server's folder: the given text, or (null) a 3 s WAV under the video's name
     * (the player reads the container from the bytes; see MusicPlaybackTest.wav).
     */
    private void put(String name, String text) throws Exception {
        File file = new File(AppStart.media, name);
        if (text == null) MusicPlaybackTest.wav(file, 3);
        else Files.write(file.toPath(), text.getBytes());
        files.add(file);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            MusicPlaybackTest.passMusicBroadcasts(main);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the app and searches "tom" (three videos) from home's search bar; the search screen. */
    private SearchResultActivity searchTom() throws Exception {
        put("tom cats.3s.mp4", null);
        put("tom and jerry.3s.mp4", null);
        put("tom thumb.3s.mp4", null);
        main = MusicPlaybackTest.launch();
        main.findViewById(R.id.rl_search).performClick();
        ShadowLooper.idleMainLooper();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The "yt" engine filters its results through the blacklist, which the start stores when the server has one.
        if (new File(AppStart.media, "blacklist.json").exists()) {
            await(() -> PreferenceManager.getDefaultSharedPreferences(search).contains("listVD_"));
        }
        search.edtSearch.setText("tom");
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rc_all_search);
        await(() -> results.getChildCount() == 3);
        return search;
    }

    /** Taps the first "tom" result; the player screen it opens, once it plays. */
    private VideoPlayerPiP openFirstResult() throws Exception {
        SearchResultActivity search = searchTom();
        ((RecyclerView) search.findViewById(R.id.rc_all_search)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(search).getNextStartedActivity();
        pip = Robolectric.buildActivity(VideoPlayerPiP.class, intent).setup();
        VideoPlayerPiP player = pip.get();
        await(() -> VideoPlayerPiP.player != null && VideoPlayerPiP.player.getPlaybackState() == Player.STATE_READY);
        return player;
    }

    private static String shown(VideoPlayerPiP player) {
        return ((TextView) player.findViewById(R.id.txt_video_name)).getText().toString();
    }

    /**
     * Jobs 24 (archive engine), 26: a result plays in VideoPlayerPiP and its notification shows the video's title; a
     * related video plays; next and the video's end move on down the list.
     */
    @Test
    public void pipPlaysAResultAndMovesOn() throws Exception {
        VideoPlayerPiP player = openFirstResult();
        assertTrue(VideoPlayerPiP.player.getPlayWhenReady());
        assertEquals(player.currentVideo.name, shown(player));
        awaitNotification(player, player.currentVideo.name);
        RecyclerView related = player.findViewById(R.id.rc_relative_video);
        assertEquals(3, related.getAdapter().getItemCount());

        related.getChildAt(0).performClick();
        awaitPlaying(player, player.relatedVideos.get(0).url);
        player.findViewById(R.id.next_btn).performClick();
        awaitPlaying(player, player.relatedVideos.get(1).url);

        // The video ends; after the next-video countdown the next related video plays.
        awaitPlaying(player, player.relatedVideos.get(2).url);
    }

    private void awaitPlaying(VideoPlayerPiP player, String url) throws InterruptedException {
        await(() -> player.currentVideo.url.equals(url) && VideoPlayerPiP.player.isPlaying());
        assertEquals(player.currentVideo.name, shown(player));
    }

    /** Job 24: a video the user paused, then seeked, stays paused once the player is ready again. */
    @Test
    public void pipStaysPausedAfterASeek() throws Exception {
        VideoPlayerPiP player = openFirstResult();
        player.findViewById(R.id.play_pause_btn).performClick();
        seek(player.findViewById(R.id.seekbar_fullscreen), 1000);
        await(() -> VideoPlayerPiP.player.getPlaybackState() == Player.STATE_READY
                && player.findViewById(R.id.pr_loading).getVisibility() == View.GONE);
        assertFalse(VideoPlayerPiP.player.getPlayWhenReady());
    }

    /**
     * Job 24: picture-in-picture not permitted, the user opens its settings from img_pip; the return from them enters
     * picture-in-picture, a later resume does not.
     */
    @Test
    public void pipSettingsEnterPipOnlyOnReturn() throws Exception {
        VideoPlayerPiP player = openFirstResult();
        shadowOf(player.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        player.findViewById(R.id.img_pip).performClick();
        ShadowLooper.idleMainLooper();
        player.pipDialog.findViewById(R.id.tv_accept).performClick();
        pip.pause().stop().start().resume();
        assertTrue(player.isInPictureInPictureMode());

        // The user expands the window back, then leaves the screen and returns.
        ReflectionHelpers.setField(shadowOf(player), "isInPictureInPictureMode", false);
        pip.pause().stop().start().resume();
        assertFalse(player.isInPictureInPictureMode());
    }

    /** Drags the seek bar to ms and lets go, through its listener as the user's drag does. */
    private static void seek(SeekBar bar, int ms) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        listener.onStopTrackingTouch(bar);
    }

    /** Job 24 ("yt" engine): the video site's result plays in VideoPlayerPiP, with its title and notification. */
    @Test
    public void pipPlaysFromTheVideoSite() throws Exception {
        put("config.json", "{\"usingY\":\"1\"}");
        put("blacklist.json", "{\"Y\":[]}");
        VideoPlayerPiP player = openFirstResult();
        assertEquals(player.streamInfo.name, shown(player));
        awaitNotification(player, player.streamInfo.name);
    }

    /** Waits for the player's notification to show the title. */
    private void awaitNotification(VideoPlayerPiP player, String title) throws InterruptedException {
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(PipNotificationBase.NOTIFICATION_ID) != null && title.equals(
                shadowOf(notifications).getNotification(PipNotificationBase.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE)));
    }

    /**
     * Job 25: the floating player (VideoPlayerService, used below API 26) plays a search result with the others as
     * its queue, and the video's end moves on to the next one. The host runs API 35, where the app opens
     * VideoPlayerPiP instead, so the test hands the result to PlaybackServiceManager.openVideo as
     * BaseAddDownloadActivity.playVideo does below API 26.
     */
    @Test
    public void floatingPlayerPlaysAResultAndMovesOn() throws Exception {
        ArrayList<Video> list = new ArrayList<>();
        VideoPlayerService service = playFloating(list);
        assertTrue(PlaybackServiceManager.isPlaying());
        assertEquals(list.get(0).name, service.titleText.getText().toString());

        // The video ends; the next one of the queue plays.
        await(() -> service.titleText.getText().toString().equals(list.get(1).name) && service.player.isPlaying());
    }

    /** Hands the "tom" results (added to list) to the floating player as above; the service, once the first plays. */
    private VideoPlayerService playFloating(List<Video> list) throws Exception {
        SearchResultActivity search = searchTom();
        for (Object item : search.videoList) list.add((Video) item);
        Video first = list.get(0);
        PlaybackServiceManager.openVideo(search, first.url, first.id, first.name, first.duration, first.thumbnail, new Gson().toJson(list));
        VideoPlayerService service = AppStart.videoPlayer;
        await(() -> service.player != null && service.player.isPlaying());
        return service;
    }

    /** Job 25: in the floating player, a video the user paused, then seeked, stays paused once the player is ready again. */
    @Test
    public void floatingPlayerStaysPausedAfterASeek() throws Exception {
        VideoPlayerService service = playFloating(new ArrayList<>());
        service.playPauseButton.performClick();
        seek(service.seekBar, 1000);
        await(() -> service.player.getPlaybackState() == Player.STATE_READY && service.bufferingBar.getVisibility() == View.GONE);
        assertFalse(service.player.getPlayWhenReady());
    }

    /** Job 24's error path: a video whose link the server can't give shows the error view when the wait for it ends. */
    @Test
    public void pipShowsAnErrorWhenTheLinkFails() throws Exception {
        SearchResultActivity search = searchTom();
        removeFiles();
        ((RecyclerView) search.findViewById(R.id.rc_all_search)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        VideoPlayerPiP player = Robolectric.buildActivity(VideoPlayerPiP.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(26, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_error).getVisibility());
        assertEquals(null, player.currentVideo);
    }
}
