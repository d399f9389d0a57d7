package com.pridedex.source1.lib.core;

/**
 * The page after nextPage of a channel search.
 */
public class SearchMoreChannelAsync extends SearchChannelAsync {
    public SearchMoreChannelAsync(String url, Object nextPage, SearchChannelCallback callback) {
        super(url, nextPage, true, callback);
    }

    @Override
    Object[] call(LibService lib) throws Exception {
        return (Object[]) lib.ExtractorHelper_searchMoreChannel.invoke(null, url, nextPage);
    }
}
