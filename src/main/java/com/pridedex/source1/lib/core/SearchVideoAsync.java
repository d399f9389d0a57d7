package com.pridedex.source1.lib.core;

import android.content.Context;

import com.pridedex.source1.lib.model.stream.g1.ListStreamInfoItemImpl;

/**
 * Searches videos for a keyword (url); the page comes with the token for SearchMoreVideoAsync.
 */
public class SearchVideoAsync extends SearchPageAsync {
    final SearchVideoCallback callback;

    public SearchVideoAsync(Context context, String url, SearchVideoCallback callback) {
        this(url, null, false, callback);
    }

    SearchVideoAsync(String url, Object nextPage, boolean more, SearchVideoCallback callback) {
        super(url, nextPage, more);
        this.callback = callback;
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_search.invoke(null, url);
    }

    @Override
    void onPage(String json, Object nextPage) {
        callback.onSuccess(LibService.get().gson.fromJson(json, ListStreamInfoItemImpl.class), nextPage);
    }

    @Override
    void onFailed(Exception err) {
        callback.onError(err);
    }

    public interface SearchVideoCallback {
        void onSuccess(ListStreamInfoItemImpl data, Object nextPage);

        void onError(Exception error);
    }
}
