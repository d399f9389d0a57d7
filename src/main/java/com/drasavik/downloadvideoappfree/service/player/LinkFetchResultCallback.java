/*
 * Receives the outcome of a link fetch started by LinkFetchCallback and reports it to
 * VideoPlayerService and to analytics. On success, the stream info and the request url go to
 * streamConsumer before any analytics. On error, the analytics event and the exception are logged
 * first, and errorConsumer is called last. Both events are wrapped, so a failure while building or
 * logging them is printed and ignored.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.os.Bundle;

import analytics.Analytics;

import com.pridedex.source1.lib.core.GetLinkAsync;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;

public class LinkFetchResultCallback implements GetLinkAsync.GetLinkCallback {
    public final LinkFetchCallback linkFetchCallback;

    public LinkFetchResultCallback(LinkFetchCallback callback) {
        linkFetchCallback = callback;
    }

    @Override
    public void onSuccess(StreamInfoImpl info) {
        VideoPlayerService callback = linkFetchCallback.service;
        callback.streamConsumer.accept(info, linkFetchCallback.url);

        try {
            Bundle bundle1 = new Bundle();
            bundle1.putString("from", linkFetchCallback.from);
            // The success event takes id, name and duration from the fetched info, while from and
            // cost come from the request.
            bundle1.putString("id", info.id);
            bundle1.putString("name", info.name);
            bundle1.putString("duration", String.valueOf(info.duration));
            bundle1.putString("cost", String.valueOf(linkFetchCallback.cost));
            Analytics.getInstance().logEvent2(linkFetchCallback.service, "GET_LINK_SUCCESS", bundle1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        try {
            Bundle bundle1 = new Bundle();
            bundle1.putString("from", linkFetchCallback.from);
            // With no fetched info, the failure event uses the id, name and duration given when
            // the request was made.
            bundle1.putString("id", linkFetchCallback.id);
            bundle1.putString("name", linkFetchCallback.name);
            bundle1.putString("duration", linkFetchCallback.duration);
            bundle1.putString("exception", e.toString());
            Analytics.getInstance().logEvent2(linkFetchCallback.service, "GET_LINK_UNSUCCESS", bundle1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Analytics.getInstance().logException(e);
        linkFetchCallback.service.errorConsumer.accept(e, linkFetchCallback.url);
    }
}
