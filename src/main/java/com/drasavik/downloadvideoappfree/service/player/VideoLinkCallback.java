/*
 * Routes the result of one link fetch back to its VideoPlayerPiP through the screen's
 * onLinkSuccess or onLinkError consumer, passing the requested url so the screen can drop stale
 * results. Each outcome is then logged to Analytics with the loader's from value and video
 * details, and a failure while building that event is only printed.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.os.Bundle;

import com.pridedex.source1.lib.core.GetLinkAsync;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;

import analytics.Analytics;

public class VideoLinkCallback implements GetLinkAsync.GetLinkCallback {

    public final VideoLinkLoader loader;

    public VideoLinkCallback(VideoLinkLoader loader){
        this.loader = loader;
    }

    @Override
    public void onError(Exception exception) {
        // The screen hears of the error before any logging, so a failure in the logging below
        // cannot keep it from updating.
        loader.activity.onLinkError.accept(exception, loader.url);
        try {
            Bundle params = new Bundle();
            params.putString("from", loader.from);
            params.putString("id", loader.activity.videoId);
            params.putString("name", loader.activity.videoName);
            params.putString("duration", loader.activity.videoDuration);
            params.putString("exception", exception.toString());
            Analytics.getInstance().logEvent2(loader.activity.context, "GET_LINK_UNSUCCESS", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // This call sits outside the try, so the exception is recorded even when the event above
        // failed.
        Analytics.getInstance().logException(exception);
    }

    @Override
    public void onSuccess(StreamInfoImpl streamInfoImpl) {
        loader.activity.onLinkSuccess.accept(streamInfoImpl, loader.url);
        try {
            Bundle params = new Bundle();
            params.putString("from", loader.from);
            params.putString("id", streamInfoImpl.id);
            params.putString("name", streamInfoImpl.name);
            params.putString("duration", String.valueOf(streamInfoImpl.duration));
            // cost is the time elapsed since the loader's startTime; for example, a start at 1000
            // ms and a success at 3500 ms gives "2500".
            params.putString("cost", String.valueOf(System.currentTimeMillis() - loader.startTime));
            Analytics.getInstance().logEvent2(loader.activity.context, "GET_LINK_SUCCESS", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
