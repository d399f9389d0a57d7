package com.pridedex.source1.lib.core;

/**
 * The page after nextPage of a playlist search.
 */
public class SearchMorePlaylistAsync extends SearchPlaylistAsync {
    public SearchMorePlaylistAsync(String url, Object nextPage, SearchPlaylistCallback callback) {
        super(url, nextPage, true, callback);
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_searchMorePlaylist.invoke(null, url, nextPage);
    }
}
