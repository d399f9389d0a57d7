/*
 * Fetches full stream info for a given URL and returns it parsed as StreamInfoImpl. Like the other
 * tasks, it records the outcome in type during doInBackground and dispatches in onPostExecute.
 * Here, however, every error path goes through writeAndCallbackError. That method first writes the
 * error text, run through DesCipher and saved with Txt, into the app's external files directory,
 * then calls onError. The url is used as given rather than built from an id.
 */
package com.pridedex.source1.lib.core;

import android.content.Context;
import android.os.AsyncTask;

import app.codec.DesCipher;

import com.pridedex.source1.common.util.Txt;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;

import java.io.File;

public class GetLinkAsync extends AsyncTask<Void, Void, String> {
    TYPE type;
    /**
     * Used only to find the external files directory when an error is written.
     */
    Context context;
    String url;
    GetLinkCallback callback;

    public GetLinkAsync(Context context, String url, GetLinkCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        if (!LibService.get().initLibSuccess) {
            type = TYPE.LIB_FAILED;
            return null;
        }
        try {
            type = TYPE.SUCCESS;
            return (String) LibService.get().ExtractorHelper_getLink.invoke(null, url);
        } catch (Exception e) {
            type = TYPE.FAILED;
            return LibService.createMessage(e);
        }
    }

    @Override
    public void onPostExecute(String o) {
        super.onPostExecute(o);
        // The try spans the whole switch, so a Gson parse failure or an exception thrown from
        // callback.onSuccess also goes to writeAndCallbackError.
        try {
            switch (type) {
                case SUCCESS:
                    if (o != null) {
                        callback.onSuccess(LibService.get().gson.fromJson(o, StreamInfoImpl.class));
                    } else {
                        writeAndCallbackError(new Exception("Getlink result is null"));
                    }
                    break;
                case FAILED:
                    writeAndCallbackError(new Exception(o));
                    break;
                case LIB_FAILED:
                    writeAndCallbackError(new Exception(LibService.get().getMessageInitLibFailed()));
                    break;
            }
        }catch (Exception e) {
            writeAndCallbackError(e);
        }
    }

    // Saves the encoded error text to a timestamped file, then reports the error.
    private void writeAndCallbackError(Exception err) {
        try {
            // The file name is the current time in milliseconds, so each error usually gets its
            // own file.
            File js = new File(context.getExternalFilesDir(null), String.valueOf(System.currentTimeMillis()));
            Txt.s2t(DesCipher.encrypt(err.toString()), js.getAbsolutePath());
        } catch (Exception ignored) {}
        callback.onError(err);
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED
    }

    public interface GetLinkCallback {
        void onSuccess(StreamInfoImpl streamInfo);

        void onError(Exception err);
    }
}
