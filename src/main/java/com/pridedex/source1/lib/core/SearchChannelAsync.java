package com.pridedex.source1.lib.core;

import com.pridedex.source1.lib.model.stream.g1.ListInfoItemImpl;

/**
 * Searches channels for a keyword (url); the page comes with the token for SearchMoreChannelAsync.
 */
public class SearchChannelAsync extends SearchPageAsync {
    final SearchChannelCallback callback;

    public SearchChannelAsync(String url, SearchChannelCallback callback) {
        this(url, null, false, callback);
    }

    SearchChannelAsync(String url, Object nextPage, boolean more, SearchChannelCallback callback) {
        super(url, nextPage, more);
        this.callback = callback;
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_searchChannel.invoke(null, url);
    }

    @Override
    void onPage(String json, Object nextPage) {
        callback.onSuccess(LibService.get().gson.fromJson(json, ListInfoItemImpl.class), nextPage);
    }

    @Override
    void onFailed(Exception err) {
        callback.onError(err);
    }

    public interface SearchChannelCallback {
        void onSuccess(ListInfoItemImpl data, Object nextPage);

        void onError(Exception error);
    }
}
