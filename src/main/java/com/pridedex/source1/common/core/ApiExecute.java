/*
 * Turns a video id, URL or search keyword into the app's Video model through one of two backends:
 * VideoLoader for the archive methods and LibHelper for the Youtube methods. Each Youtube method
 * first calls LibHelper.checkInstance and starts its async library task only inside the
 * initClassloader callback, so every result reaches the caller through its callback, never as a
 * return value. Library stream objects are copied into Stream and Video objects, and cvtFormatName
 * turns format names into file extensions. Backend errors go to callback.onError, and
 * library-level exceptions go to onRecordException.
 */
package com.pridedex.source1.common.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridedex.source1.common.model.Stream;
import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.common.util.Utils;
import com.pridedex.source1.lib.core.GetLinkAsync;
import com.pridedex.source1.lib.core.LibHelper;
import com.pridedex.source1.lib.core.SearchVideoAsync;
import com.pridedex.source1.lib.model.stream.g1.ListStreamInfoItemImpl;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;

import java.util.ArrayList;
import java.util.List;

import app.archive.VideoLoader;

import config.Constants;

public class ApiExecute {
	/**
	 * Maps a media format name to a file extension; for example "WebM Opus" gives "weba", and any
	 * name outside the four cases gives "unknown".
	 */
	private String cvtFormatName(String name) {
		switch (name) {
			case "MPEG-4":
				return "mp4";
			case "WebM Opus":
				return "weba";
			case "WebM":
				return "webm";
			case "m4a":
				return "m4a";
		}
		return "unknown";
	}
	
	/**
	 * Archive
	 */
	public void getLinkArchive(String videoIdOrUrl, GetLinkCallback callback) {
		// An exception thrown while the load is being started is reported as an invalid id or URL
		// instead of propagating; for example, a string that starts with "https" but is shorter
		// than 28 characters makes substring throw.
		try {
			// Input starting with "https" loses its first 28 characters and the rest is passed on
			// as the id; any other input is passed unchanged.
			VideoLoader.loadVideo(
				videoIdOrUrl.startsWith("https") ?
					videoIdOrUrl.substring(28) : videoIdOrUrl,
				true,
				new VideoLoader.Callback<Video>() {
					@Override
					public void onError(Exception e) {
						callback.onError(e);
					}
					
					@Override
					public void onSuccess(Video video) {
						callback.onSuccess(video);
					}
				}
			);
		} catch (Exception error) {
			callback.onError(new Exception("Invalid videoIdOrUrl: " + videoIdOrUrl));
		}
	}
	
	/**
	 * Youtube
	 */
	public void getLinkYoutube(Context context, String videoIdOrUrl, GetLinkCallback callback) {
		// A full URL is used as is, and a bare id is appended to Constants.YOUTUBE_URL +
		// "/watch?v="; for example "abc" becomes YOUTUBE_URL + "/watch?v=abc".
		String urlVideo = videoIdOrUrl.startsWith("https") ? videoIdOrUrl : Constants.YOUTUBE_URL + "/watch?v=" + videoIdOrUrl;
		LibHelper.checkInstance(context, new LibHelper.APIServiceCallback() {
			@Override
			public void onRecordException(@NonNull Exception error) {
				callback.onRecordException(error);
			}
			
			@Override
			public void initClassloader(boolean success) {
				// If the library failed to initialise, getLink is never started and the caller is
				// told to retry.
				if (!success) {
					callback.onError(new Exception("Init lib failed, try get link again"));
					return;
				}
				LibHelper.getLink(context, urlVideo, new GetLinkAsync.GetLinkCallback() {
					@Override
					public void onError(Exception error) {
						callback.onError(error);
					}
					
					@Override
					public void onSuccess(StreamInfoImpl data) {
						List<Object> listQuality = new ArrayList<>();
						
						for (VideoStreamImpl stream : data.getVideoStreams()) {
							listQuality.add(stream.resolution);
							listQuality.add(stream.url);
						}
						
						List<Stream> listVideo = new ArrayList<>();
						// Null entries are skipped. The resolution goes in the third Stream field,
						// and a non-null secondary stream is nested as its own Stream with its
						// bitrate as text and no secondary of its own.
						for (VideoStreamImpl stream : data.getVideoOnlyStreams()) {
							if (stream == null) continue;
							Stream streamSecondary = null;
							if (stream.secondary != null) {
								streamSecondary = new Stream(
									cvtFormatName(stream.secondary.mediaFormat.name),
									stream.secondary.url,
									String.valueOf(stream.secondary.average_bitrate),
									stream.secondary.sizeInBytes,
									null
								);
							}
							listVideo.add(new Stream(
								cvtFormatName(stream.mediaFormat.name),
								stream.url,
								stream.resolution,
								stream.sizeInBytes,
								streamSecondary
							));
						}
						List<Stream> listAudio = new ArrayList<>();
						// For audio the third field is the average bitrate as text, so 128 becomes
						// "128".
						for (AudioStreamImpl stream : data.getAudioStreams()) {
							if (stream == null) continue;
							listAudio.add(new Stream(
								cvtFormatName(stream.mediaFormat.name),
								stream.url,
								String.valueOf(stream.average_bitrate),
								stream.sizeInBytes,
								null
							));
						}
						
						// The duration is cast to int. The uploader id is the part of uploaderUrl
						// after the last "/", so ".../channel/XYZ" gives "XYZ"; with no slash,
						// lastIndexOf returns -1 and the whole URL is kept.
						Video streamInfo = new Video(
							"youtube.com",
							data.id,
							data.url,
							data.name,
							data.thumbnailUrl,
							(int) data.duration,
							data.description,
							data.textualUploadDate,
							data.uploaderUrl.substring(data.uploaderUrl.lastIndexOf("/") + 1),
							data.uploaderUrl,
							data.uploaderName,
							0,
							listVideo,
							listAudio
						);
						
						callback.onSuccess(streamInfo);
					}
				}).execute();
			}
		});
	}
	
	/**
	 * Archive
	 */
	public void searchArchive(String keyword, SearchCallback callback) {
		// A null or empty keyword is rejected before any backend call.
		if (keyword == null || keyword.isEmpty()) {
			callback.onError(new Exception("keyword cannot be null or empty"));
			return;
		}
		VideoLoader.loadVideoList(keyword, true, new VideoLoader.Callback<List<Video>>() {
			@Override
			public void onError(Exception error) {
				callback.onError(error);
			}
			@Override
			public void onSuccess(List<Video> data) {
				// Archive search has no paging, so the page passed back is always null.
				callback.onSuccess(data, null);
			}
		});
	}
	
	/**
	 * Youtube
	 */
	public void searchMoreYoutube(Context context, String keyword, Object pageLast, SearchCallback callback) {
		if (keyword == null || keyword.isEmpty()) {
			callback.onError(new Exception("keyword cannot be null or empty"));
			return;
		}
		
		LibHelper.checkInstance(context, new LibHelper.APIServiceCallback() {
			@Override
			public void onRecordException(@NonNull Exception error) {
				callback.onRecordException(error);
			}
			
			@Override
			public void initClassloader(boolean success) {
				// Continues a search from pageLast, the page object handed out by an earlier
				// onSuccess.
				LibHelper.searchMore(keyword, pageLast, new SearchVideoAsync.SearchVideoCallback() {
					@Override
					public void onError(Exception error) {
						callback.onError(error);
					}
					
					@Override
					public void onSuccess(ListStreamInfoItemImpl data, Object pageNext) {
						List<Video> videoList = new ArrayList<>();
						// Search items carry an empty description and empty stream lists.
						for (StreamInfoItemImpl stream : data.items) {
							Video items = new Video(
								Constants.YOUTUBE_NAME,
								Utils.getYoutubeId(stream.url),
								stream.url,
								stream.name,
								stream.thumbnailUrl,
								(int) stream.duration,
								"",
								stream.textualUploadDate,
								stream.uploaderUrl.substring(stream.uploaderUrl.lastIndexOf("/") + 1),
								stream.uploaderUrl,
								stream.uploaderName,
								0,
								new ArrayList<>(),
								new ArrayList<>()
							);
							
							// Items for which the caller's isTYBlackList returns true are dropped,
							// so videoList can be shorter than data.items.
							if (callback.isTYBlackList(context, items.id, items.name, items.uploaderId, items.uploaderName, items.uploaderName)) {
								continue;
							}
							
							videoList.add(items);
						}
						// pageNext is handed back so the caller can pass it in as pageLast on the
						// next call.
						callback.onSuccess(videoList, pageNext);
					}
				}).execute();
			}
		});
	}
	
	/**
	 * Youtube
	 */
	public void searchYoutube(Context context, String keyword, SearchCallback callback) {
		if (keyword == null || keyword.isEmpty()) {
			callback.onError(new Exception("keyword cannot be null or empty"));
			return;
		}
		
		LibHelper.checkInstance(context, new LibHelper.APIServiceCallback() {
			@Override
			public void onRecordException(@NonNull Exception error) {
				callback.onRecordException(error);
			}
			
			@Override
			public void initClassloader(boolean success) {
				// Fetches the first page with the same item mapping and filtering as
				// searchMoreYoutube, and its nextPage feeds searchMoreYoutube.
				LibHelper.search(context, keyword, new SearchVideoAsync.SearchVideoCallback() {
					@Override
					public void onError(Exception error) {
						callback.onError(error);
					}
					
					@Override
					public void onSuccess(ListStreamInfoItemImpl data, Object nextPage) {
						List<Video> videoList = new ArrayList<>();
						for (StreamInfoItemImpl stream : data.items) {
							Video items = new Video(
								Constants.YOUTUBE_NAME,
								Utils.getYoutubeId(stream.url),
								stream.url,
								stream.name,
								stream.thumbnailUrl,
								(int) stream.duration,
								"",
								stream.textualUploadDate,
								stream.uploaderUrl.substring(stream.uploaderUrl.lastIndexOf("/") + 1),
								stream.uploaderUrl,
								stream.uploaderName,
								0,
								new ArrayList<>(),
								new ArrayList<>()
							);
							
							if (callback.isTYBlackList(context, items.id, items.name, items.uploaderId, items.uploaderName, items.uploaderName)) {
								continue;
							}
							
							videoList.add(items);
						}
						callback.onSuccess(videoList, nextPage);
					}
				}).execute();
			}
		});
	}
}
