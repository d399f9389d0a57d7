package com.pridedex.source1.lib.core;

/**
 * The page after nextPage of a video search.
 */
public class SearchMoreVideoAsync extends SearchVideoAsync {
    public SearchMoreVideoAsync(String url, Object nextPage, SearchVideoCallback callback) {
        super(url, nextPage, true, callback);
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_searchMore.invoke(null, url, nextPage);
    }
}
