package com.pridedex.source1.lib.core;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The extractor library behind LibHelper's tasks. Its calls are the static methods of
 * ExtractorHelper, held as Method handles and invoked with a null receiver. Each answers JSON (a
 * page call answers {json, next-page token}), which gson turns into the model classes.
 */
public class LibService {
    private static LibService instance;

    public boolean initLibSuccess = false;
    public final Gson gson = new Gson();

    public Method ExtractorHelper_getLink;
    public Method ExtractorHelper_search;
    public Method ExtractorHelper_searchMore;
    public Method ExtractorHelper_searchPlaylist;
    public Method ExtractorHelper_searchMorePlaylist;
    public Method ExtractorHelper_searchChannel;
    public Method ExtractorHelper_searchMoreChannel;
    public Method ExtractorHelper_getChannel;
    public Method ExtractorHelper_getChannelMore;
    public Method ExtractorHelper_getPlaylist;
    public Method ExtractorHelper_getPlaylistMore;

    public static LibService get() {
        if (instance == null) {
            instance = new LibService();
        }
        return instance;
    }

    /**
     * Looks up the extractor's calls. The callback learns whether that worked; a failure is also
     * handed to onRecordException.
     */
    public static void init(Context context, LibHelper.APIServiceCallback callback) {
        LibService service = get();
        try {
            Class<?> c = ExtractorHelper.class;
            service.ExtractorHelper_getLink = c.getMethod("getLink", String.class);
            service.ExtractorHelper_search = c.getMethod("search", String.class);
            service.ExtractorHelper_searchMore = c.getMethod("searchMore", String.class, Object.class);
            service.ExtractorHelper_searchPlaylist = c.getMethod("searchPlaylist", String.class);
            service.ExtractorHelper_searchMorePlaylist = c.getMethod("searchMorePlaylist", String.class, Object.class);
            service.ExtractorHelper_searchChannel = c.getMethod("searchChannel", String.class);
            service.ExtractorHelper_searchMoreChannel = c.getMethod("searchMoreChannel", String.class, Object.class);
            service.ExtractorHelper_getChannel = c.getMethod("getChannel", String.class);
            service.ExtractorHelper_getChannelMore = c.getMethod("getChannelMore", String.class, Object.class);
            service.ExtractorHelper_getPlaylist = c.getMethod("getPlaylist", String.class);
            service.ExtractorHelper_getPlaylistMore = c.getMethod("getPlaylistMore", String.class, Object.class);
            service.initLibSuccess = true;
        } catch (Exception e) {
            service.initLibSuccess = false;
            callback.onRecordException(e);
        }
        callback.initClassloader(service.initLibSuccess);
    }

    /**
     * Answers at once when the library is ready, else initialises it.
     */
    public static void checkInstance(Context context, LibHelper.APIServiceCallback callback) {
        if (instance != null && instance.initLibSuccess) {
            callback.initClassloader(true);
        } else {
            init(context, callback);
        }
    }

    /**
     * The text of an error; for a failed invoke, that of the extractor's own exception.
     */
    public static String createMessage(Exception e) {
        Throwable t = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
        return t.toString();
    }

    public String getMessageInitLibFailed() {
        return "Init lib failed";
    }

    public void removeInstance() {
        instance = null;
    }
}
