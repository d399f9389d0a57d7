package com.pridedex.source1.lib.core;

import com.pridedex.source1.lib.model.stream.g1.ListInfoItemImpl;

/**
 * Searches playlists for a keyword (url); the page comes with the token for SearchMorePlaylistAsync.
 */
public class SearchPlaylistAsync extends SearchPageAsync {
    final SearchPlaylistCallback callback;

    public SearchPlaylistAsync(String url, SearchPlaylistCallback callback) {
        this(url, null, false, callback);
    }

    SearchPlaylistAsync(String url, Object nextPage, boolean more, SearchPlaylistCallback callback) {
        super(url, nextPage, more);
        this.callback = callback;
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_searchPlaylist.invoke(null, url);
    }

    @Override
    void onPage(String json, Object nextPage) {
        callback.onSuccess(LibService.get().gson.fromJson(json, ListInfoItemImpl.class), nextPage);
    }

    @Override
    void onFailed(Exception err) {
        callback.onError(err);
    }

    public interface SearchPlaylistCallback {
        void onSuccess(ListInfoItemImpl data, Object nextPage);

        void onError(Exception error);
    }
}
