/*
 * Fetches the next page of a channel's stream list, given the channel URL and the page token from
 * an earlier result. The flow matches GetChannelAsync, with one added state, NEXTPAGE_NULL, which
 * skips the extractor call entirely. A successful result is decoded as ListStreamInfoItemImpl
 * JSON. The next token is handed on so that pages can be chained.
 */
package com.pridedex.source1.lib.core;

import android.os.AsyncTask;

import com.pridedex.source1.lib.model.stream.g1.ListStreamInfoItemImpl;

public class GetChannelMoreAsync extends AsyncTask<Void, Void, Object[]> {
    final String url;
    final Object nextPage;
    final GetChannelMoreCallback callback;
    TYPE type;

    public GetChannelMoreAsync(String url, Object nextPage, GetChannelMoreCallback callback) {
        this.url = url;
        this.nextPage = nextPage;
        this.callback = callback;
    }

    @Override
    public Object[] doInBackground(Void... voids) {
        if (!LibService.get().initLibSuccess) {
            type = TYPE.LIB_FAILED;
            return null;
        }
        // Checked after the library check, so an uninitialised library still reports LIB_FAILED
        // even when the token is also null.
        if (nextPage == null) {
            type = TYPE.NEXTPAGE_NULL;
            return null;
        }
        try {
            type = TYPE.SUCCESS;
            // Both url and token go to the extractor. The returned array uses the same layout,
            // JSON then next-page token, as the first-page call.
            return (Object[]) LibService.get().ExtractorHelper_getChannelMore.invoke(null, url, nextPage);
        } catch (Exception e) {
            type = TYPE.FAILED;
            return new Object[]{LibService.createMessage(e)};
        }
    }

    @Override
    public void onPostExecute(Object[] o) {
        super.onPostExecute(o);
        switch (type) {
            case SUCCESS:
                if (o != null) {
                    whenSuccess(o);
                } else {
                    callback.onError(new Exception("GetChannelMoreAsync result is null"));
                }
                break;
            case FAILED:
                // In this branch o holds one element, the error message built in doInBackground.
                callback.onError(new Exception(String.valueOf(o[0])));
                break;
            case NEXTPAGE_NULL:
                callback.onError(new Exception("GetChannelMoreAsync nextPage is null"));
                break;
            case LIB_FAILED:
                callback.onError(new Exception(LibService.get().getMessageInitLibFailed()));
                break;
        }
    }

    /**
     * Passing o[1] into a new GetChannelMoreAsync fetches the following page. A null o[1] makes
     * that next task end in NEXTPAGE_NULL.
     */
    private void whenSuccess(Object[] o) {
        try {
            callback.onSuccess(
                    LibService.get().gson.fromJson((String) o[0], ListStreamInfoItemImpl.class)
                    , o[1]
            );
        } catch (Exception e) {
            callback.onError(new Exception(LibService.createMessage(e)));
        }
    }

    public interface GetChannelMoreCallback {
        void onSuccess(ListStreamInfoItemImpl channelTabs, Object nextPage);

        void onError(Exception err);
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED,
        NEXTPAGE_NULL
    }
}
