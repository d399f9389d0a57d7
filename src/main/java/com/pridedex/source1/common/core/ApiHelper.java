/*
 * Static entry points that choose a backend from the "from" string and delegate to a new
 * ApiExecute on each call, with all results returned through callbacks. init stores the link and
 * version values, and it starts the library only when the server body reports status "1".
 */
package com.pridedex.source1.common.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridedex.source1.lib.core.LibHelper;

import org.json.JSONObject;

import app.download2.LinkCachePrefs;

import config.Constants;

public class ApiHelper {
	public static void init(Context context, @NonNull String _link, @NonNull String _link_8, @NonNull String _version, JSONObject _body, @NonNull LibHelper.APIServiceCallback callback) {
		try {
			LinkCachePrefs cachePrefs = new LinkCachePrefs(context);
			// The links and version are saved before the status is checked, so they are stored
			// even when the library is not initialised.
			cachePrefs.saveLinks(_link, _link_8, _version);
			// Any exception, such as a JSONException when STATUS_KEY is missing, is caught and
			// ignored, and the callback is not invoked in that case.
			if (_body != null && !_body.toString().equals("{}") && _body.getString(Constants.STATUS_KEY).equals("1")) {
				LibHelper.init(context, callback);
			}
		} catch (Exception e) {
		}
	}
	
	public static void search(Context context, String _keyword, String from, SearchCallback callback) {
		// Any "from" value that matches neither FROM_YOUTUBE nor FROM_ARCHIVE is reported through
		// onError.
		if (from.equals(Constants.FROM_YOUTUBE)) {
			new ApiExecute().searchYoutube(context, _keyword, callback);
			return;
		}
		if (from.equals(Constants.FROM_ARCHIVE)) {
			new ApiExecute().searchArchive(_keyword, callback);
			return;
		}
		
		callback.onError(new Exception("Invalid parameter \"from\""));
	}
	
	public static void searchMore(Context context, String keyword, Object nextPage, SearchCallback callback) {
		// Paging always goes through the Youtube path, whatever source produced the first page.
		new ApiExecute().searchMoreYoutube(context, keyword, nextPage, callback);
	}
	
	public static void getLink(Context context, String videoIdOrUrl, String from, GetLinkCallback callback) {
		if (from.equals(Constants.FROM_YOUTUBE)) {
			new ApiExecute().getLinkYoutube(context, videoIdOrUrl, callback);
			return;
		}
		if (from.equals(Constants.FROM_ARCHIVE)) {
			new ApiExecute().getLinkArchive(videoIdOrUrl, callback);
			return;
		}
		
		callback.onError(new Exception("Invalid parameter \"from\""));
	}
}
