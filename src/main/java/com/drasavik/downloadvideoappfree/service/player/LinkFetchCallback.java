/*
 * Carries the details of one link request and reacts to LibHelper's classloader setup. On success
 * it starts LibHelper.getLink for url, with a LinkFetchResultCallback wrapping this object; on
 * failure it passes an exception and url to the service's errorConsumer. The stored fields are
 * read later by the result callback for its success and failure events.
 */
package com.drasavik.downloadvideoappfree.service.player;

import androidx.annotation.NonNull;

import analytics.Analytics;

import com.pridedex.source1.lib.core.LibHelper;

public class LinkFetchCallback implements LibHelper.APIServiceCallback {
    public final VideoPlayerService service;
    public final String url;
    public final String from;
    public final String id;
    public final String name;
    public final String duration;
    public final long cost;

    public LinkFetchCallback(VideoPlayerService service, String url, String from, String id, String name, String duration,
                      long cost) {
        this.service = service;
        this.url = url;
        this.from = from;
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.cost = cost;
    }

    @Override
    public void initClassloader(boolean success) {
        if (success) {
            LibHelper.getLink(service, url, new LinkFetchResultCallback(this)).execute();
        } else {
            service.errorConsumer.accept(new Exception("initClassloader failed"), url);
        }
    }

    @Override
    public void onRecordException(@NonNull Exception exception) {
        Analytics.getInstance().logException(exception);
    }
}
