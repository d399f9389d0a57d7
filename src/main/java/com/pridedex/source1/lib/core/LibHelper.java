/*
 * Static entry point over the task classes. init, checkInstance and removeInstance forward to
 * LibService, and each get or search method builds a new, unstarted AsyncTask from its arguments.
 * Callers must call execute on the returned task themselves. Because an AsyncTask can be executed
 * only once, each request needs a fresh call here. Tasks that run before LibService sets
 * initLibSuccess end in their LIB_FAILED branch.
 */
package com.pridedex.source1.lib.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class LibHelper {
    public static void checkInstance(Context context, APIServiceCallback callback) {
        LibService.checkInstance(context, callback);
    }

    /**
     * Takes a bare video id, which the task turns into a watch URL; getLink instead takes a full
     * URL and a Context.
     */
    public static GetAudioLinkAsync getAudioLink(String id, GetAudioLinkAsync.GetAudioLinkCallback callback) {
        return new GetAudioLinkAsync(id, callback);
    }

    public static GetChannelAsync getChannel(String url, GetChannelAsync.GetChannelCallback callback) {
        return new GetChannelAsync(url, callback);
    }

    /**
     * nextPage must come from an earlier getChannel or getChannelMore result; a null value ends in
     * NEXTPAGE_NULL.
     */
    public static GetChannelMoreAsync getChannelMore(String url, Object nextPage, GetChannelMoreAsync.GetChannelMoreCallback callback) {
        return new GetChannelMoreAsync(url, nextPage, callback);
    }

    public static GetLinkAsync getLink(Context context, String url, GetLinkAsync.GetLinkCallback callback) {
        return new GetLinkAsync(context, url, callback);
    }

    public static GetPlaylistAsync getPlaylist(String url, GetPlaylistAsync.GetPlaylistCallback callback) {
        return new GetPlaylistAsync(url, callback);
    }

    public static GetPlaylistMoreAsync getPlaylistMore(String url, Object nextPage, GetPlaylistMoreAsync.GetPlaylistMoreCallback callback) {
        return new GetPlaylistMoreAsync(url, nextPage, callback);
    }

    public static GetVideoLinkAsync getVideoLink(String id, GetVideoLinkAsync.GetVideoLinkCallback callback) {
        return new GetVideoLinkAsync(id, callback);
    }

    public static void init(Context context, APIServiceCallback callback) {
        LibService.init(context, callback);
    }

    /**
     * Goes through the instance returned by LibService.get(), whereas init and checkInstance call
     * static LibService methods.
     */
    public static void removeInstance() {
        LibService.get().removeInstance();
    }

    /**
     * The search and searchMore overloads are chosen by parameter list and callback type. Only
     * this variant takes a Context.
     */
    public static SearchVideoAsync search(Context context, String url, SearchVideoAsync.SearchVideoCallback callback) {
        return new SearchVideoAsync(context, url, callback);
    }

    /**
     * Each searchMore reuses the callback type of its matching search, so one callback can handle
     * both the first page and later pages.
     */
    public static SearchMoreVideoAsync searchMore(String url, Object nextPage, SearchVideoAsync.SearchVideoCallback callback) {
        return new SearchMoreVideoAsync(url, nextPage, callback);
    }

    public static SearchPlaylistAsync search(String url, SearchPlaylistAsync.SearchPlaylistCallback callback) {
        return new SearchPlaylistAsync(url, callback);
    }

    public static SearchMorePlaylistAsync searchMore(String url, Object nextPage, SearchPlaylistAsync.SearchPlaylistCallback callback) {
        return new SearchMorePlaylistAsync(url, nextPage, callback);
    }

    public static SearchChannelAsync search(String url, SearchChannelAsync.SearchChannelCallback callback) {
        return new SearchChannelAsync(url, callback);
    }

    public static SearchMoreChannelAsync searchMore(String url, Object nextPage, SearchChannelAsync.SearchChannelCallback callback) {
        return new SearchMoreChannelAsync(url, nextPage, callback);
    }

    /**
     * Passed to init and checkInstance; which of its methods LibService calls, and when, is
     * decided inside LibService.
     */
    public interface APIServiceCallback {
        void onRecordException(@NonNull Exception exception);

        void initClassloader(boolean isSuccess);
    }

}
