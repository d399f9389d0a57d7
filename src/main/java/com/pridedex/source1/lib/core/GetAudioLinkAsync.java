/*
 * Resolves a video id into a list of direct audio stream URLs off the main thread. doInBackground
 * calls the shared LibService link extractor with the watch URL and records the outcome in the
 * type field. AsyncTask then runs onPostExecute on the main thread, which switches on that field.
 * On success it parses the returned JSON into StreamInfoImpl, collects the url of each audio
 * stream and reports through GetAudioLinkCallback. Each other outcome is reported through onError
 * with a message.
 */
package com.pridedex.source1.lib.core;

import android.os.AsyncTask;

import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;

import java.util.ArrayList;

import config.Constants;

public class GetAudioLinkAsync extends AsyncTask<Void, Void, String> {
    String url;
    GetAudioLinkCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null until the background step
     * has run.
     */
    TYPE type;

    public GetAudioLinkAsync(String id, GetAudioLinkCallback callback) {
        // The id becomes the v query value of the watch page under Constants.YOUTUBE_URL. For
        // example, id "abc" gives BASE_URL + "/watch?v=abc".
        this.url = Constants.YOUTUBE_URL + "/watch?v=" + id;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        if (!LibService.get().initLibSuccess) {
            type = TYPE.LIB_FAILED;
            return null;
        }
        try {
            // Set before the call, so only a thrown exception moves it to FAILED. The String
            // returned is JSON that onPostExecute parses.
            type = TYPE.SUCCESS;
            return (String) LibService.get().ExtractorHelper_getLink.invoke(null, url);
        } catch (Exception e) {
            type = TYPE.FAILED;
            // On failure the return value carries error text instead of JSON, and the FAILED
            // branch wraps that text in a new Exception.
            return LibService.createMessage(e);
        }
    }

    @Override
    public void onPostExecute(String o) {
        super.onPostExecute(o);
        switch (type) {
            case SUCCESS:
                if (o != null) {
                    try {
                        StreamInfoImpl streamInfo = LibService.get().gson.fromJson(o, StreamInfoImpl.class);
                        ArrayList<String> urls = new ArrayList<>();
                        // URLs keep the order of getAudioStreams; for example, three audio streams
                        // give a three-element list.
                        for (AudioStreamImpl as : streamInfo.getAudioStreams()) {
                            urls.add(as.url);
                        }
                        // An empty list is reported as an error, so onSuccess receives at least
                        // one URL.
                        if (urls.isEmpty()) {
                            callback.onError(new Exception("AudioStream directLinks is empty"));
                        } else {
                            callback.onSuccess(urls);
                        }
                    } catch (Exception e) {
                        // Catches Gson parse errors and also anything thrown by
                        // callback.onSuccess, in which case onError is called after onSuccess.
                        callback.onError(new Exception(LibService.createMessage(e)));
                    }
                } else {
                    callback.onError(new Exception("Getlink result is null"));
                }
                break;
            case FAILED:
                callback.onError(new Exception(o));
                break;
            case LIB_FAILED:
                callback.onError(new Exception(LibService.get().getMessageInitLibFailed()));
                break;
        }
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED
    }

    public interface GetAudioLinkCallback {
        void onSuccess(ArrayList<String> urls);

        void onError(Exception err);
    }
}
