/*
 * Loads a playlist off the main thread through the shared LibService playlist extractor.
 * doInBackground sets type from library readiness and from whether the call threw. onPostExecute
 * switches on it, decodes element 0 of the returned array as PlaylistInfoImpl JSON, and passes
 * element 1 on as the next-page value for later paging.
 */
package com.pridedex.source1.lib.core;

import android.os.AsyncTask;

import com.pridedex.source1.lib.model.playlist.PlaylistInfoImpl;

public class GetPlaylistAsync extends AsyncTask<Void, Void, Object[]> {
    final String url;
    final GetPlaylistCallback callback;
    TYPE type;

    public GetPlaylistAsync(String url, GetPlaylistCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Object[] doInBackground(Void... voids) {
        if (!LibService.get().initLibSuccess) {
            type = TYPE.LIB_FAILED;
            return null;
        }
        try {
            type = TYPE.SUCCESS;
            // A successful result is an array of JSON text and a next-page object, which
            // whenSuccess reads at indexes 0 and 1.
            return (Object[]) LibService.get().ExtractorHelper_getPlaylist.invoke(null, url);
        } catch (Exception e) {
            type = TYPE.FAILED;
            // Error text goes at index 0, so the FAILED branch can read o[0] without a separate
            // field.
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
                    callback.onError(new Exception("Get playlist result is null"));
                }
                break;
            case FAILED:
                // String.valueOf turns a null message into "null" instead of throwing.
                callback.onError(new Exception(String.valueOf(o[0])));
                break;
            case LIB_FAILED:
                callback.onError(new Exception(LibService.get().getMessageInitLibFailed()));
                break;
        }
    }

    /**
     * A failed cast, a parse error, an array with fewer than two elements, or an exception from
     * callback.onSuccess is turned into onError.
     */
    private void whenSuccess(Object[] o) {
        try {
            callback.onSuccess(
                    LibService.get().gson.fromJson((String) o[0], PlaylistInfoImpl.class)
                    , o[1]
            );
        } catch (Exception e) {
            callback.onError(new Exception(LibService.createMessage(e)));
        }
    }

    public interface GetPlaylistCallback {
        void onSuccess(PlaylistInfoImpl playlistInfo, Object nextPage);

        void onError(Exception err);
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED
    }
}
