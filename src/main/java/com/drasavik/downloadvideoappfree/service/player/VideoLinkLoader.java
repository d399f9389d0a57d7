/*
 * Waits for LibHelper to report whether its class loader is ready, then starts one link fetch for
 * url and sends the results to a VideoLinkCallback. The fields let that callback reach the screen,
 * route the result by url and time the fetch from startTime.
 */
package com.drasavik.downloadvideoappfree.service.player;

import androidx.annotation.NonNull;

import com.pridedex.source1.lib.core.LibHelper;

import analytics.Analytics;

public class VideoLinkLoader implements LibHelper.APIServiceCallback {

    public final VideoPlayerPiP activity;
    public final String url;
    public final String from;
    public final long startTime;

    public VideoLinkLoader(VideoPlayerPiP activity, String url, String from, long startTime){
        this.activity = activity;
        this.url = url;
        this.from = from;
        this.startTime = startTime;
    }
    @Override
    public void initClassloader(boolean success) {
        // A failed class loader goes straight to the screen's error consumer, and no analytics
        // event is sent on that path.
        if(success) LibHelper.getLink(activity.context, url, new VideoLinkCallback( this)).execute();
        else activity.onLinkError.accept(new Exception("initClassloader failed"), url);
    }

    @Override
    public void onRecordException(@NonNull Exception exception) {
        Analytics.getInstance().logException(exception);
    }
}
