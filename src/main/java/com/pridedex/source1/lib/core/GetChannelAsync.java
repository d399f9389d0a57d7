/*
 * Loads a channel page off the main thread through the shared LibService channel extractor.
 * doInBackground records in type whether the library was ready and whether the call threw.
 * onPostExecute switches on type and decodes element 0 of the returned array as ChannelInfoImpl
 * JSON. It passes element 1 through untouched as a next-page value, which a caller can hand to
 * GetChannelMoreAsync.
 */
package com.pridedex.source1.lib.core;

import android.os.AsyncTask;

import com.pridedex.source1.lib.model.channel.ChannelInfoImpl;

public class GetChannelAsync extends AsyncTask<Void, Void, Object[]> {
    final String url;
    final GetChannelCallback callback;
    TYPE type;

    public GetChannelAsync(String url, GetChannelCallback callback) {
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
            // The expected shape is an array of JSON text followed by a next-page object;
            // whenSuccess reads both indexes.
            return (Object[]) LibService.get().ExtractorHelper_getChannel.invoke(null, url);
        } catch (Exception e) {
            type = TYPE.FAILED;
            // Putting the message at index 0 lets the FAILED branch read o[0] the same way a
            // success reads its JSON.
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
                    callback.onError(new Exception("Get channel result is null"));
                }
                break;
            case FAILED:
                // String.valueOf turns a null message into the text "null" instead of throwing.
                callback.onError(new Exception(String.valueOf(o[0])));
                break;
            case LIB_FAILED:
                callback.onError(new Exception(LibService.get().getMessageInitLibFailed()));
                break;
        }
    }

    /**
     * A bad cast, a parse failure, an array shorter than two, or an exception from
     * callback.onSuccess all end in onError with the LibService message.
     */
    private void whenSuccess(Object[] o) {
        try {
            callback.onSuccess(
                    LibService.get().gson.fromJson((String) o[0], ChannelInfoImpl.class)
                    , o[1]
            );
        } catch (Exception e) {
            callback.onError(new Exception(LibService.createMessage(e)));
        }
    }

    public interface GetChannelCallback {
        void onSuccess(ChannelInfoImpl channelInfo, Object nextPage);

        void onError(Exception err);
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED
    }
}
