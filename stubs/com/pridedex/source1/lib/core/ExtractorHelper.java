// Replacement for the extractor library that the app fetches from its own server at run time and
// loads by reflection (LibService), which can't be had here: a small extractor written from
// LibService's calls and the model classes that its answers fill.
package com.pridedex.source1.lib.core;

import com.google.gson.Gson;
import com.pridedex.source1.common.util.Utils;
import com.pridedex.source1.lib.model.channel.ChannelInfoImpl;
import com.pridedex.source1.lib.model.playlist.PlaylistInfoImpl;
import com.pridedex.source1.lib.model.stream.g1.ListInfoItemImpl;
import com.pridedex.source1.lib.model.stream.g1.ListStreamInfoItemImpl;
import com.pridedex.source1.lib.model.stream.g1.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.g2.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.g2.MediaFormatImpl;
import com.pridedex.source1.lib.model.stream.g2.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.g3.InfoItemImpl;
import com.pridedex.source1.lib.model.stream.g3.StreamInfoItemImpl;
import com.pridedex.source1.lib.model.stream.g4.InfoType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import config.Constants;

/**
 * The extractor that LibService calls by reflection. It reads the video site through its
 * youtubei/v1 JSON API (player, search, browse) and answers the model classes as JSON: getLink a
 * StreamInfoImpl, a page call {ListStreamInfoItemImpl / ListInfoItemImpl / ChannelInfoImpl /
 * PlaylistInfoImpl json, next-page token or null}. Item URLs are always Constants.YOUTUBE_URL ones;
 * BASE_URL is only where the requests go.
 */
public class ExtractorHelper {
    public static String BASE_URL = Constants.YOUTUBE_URL;

    private static final Gson gson = new Gson();
    private static final String PARAMS_VIDEOS = "EgIQAQ==";
    private static final String PARAMS_PLAYLISTS = "EgIQAw==";
    private static final String PARAMS_CHANNELS = "EgIQAg==";
    private static final String PARAMS_CHANNEL_VIDEOS = "EgZ2aWRlb3PyBgQKAjoA";
    private static final List<String> VIDEO_KEYS = Arrays.asList("videoRenderer", "playlistVideoRenderer");

    public static String getLink(String url) throws Exception {
        String id = Utils.getYoutubeId(url);
        if (id == null) {
            throw new Exception("No video id in " + url);
        }
        // The Android client's answer carries plain stream URLs (no signature to decipher).
        JSONObject res = post("player", new JSONObject().put("videoId", id), "ANDROID", "19.09.37");
        JSONObject status = res.optJSONObject("playabilityStatus");
        if (status != null && !"OK".equals(status.optString("status"))) {
            throw new Exception(status.optString("reason", status.optString("status")));
        }
        JSONObject details = res.getJSONObject("videoDetails");
        JSONObject data = res.getJSONObject("streamingData");
        JSONObject micro = res.has("microformat") ? res.getJSONObject("microformat").optJSONObject("playerMicroformatRenderer") : null;
        StreamInfoImpl info = new StreamInfoImpl(0, watchUrl(id), details.optString("title"), url, id, null,
                thumbnail(details), micro == null ? "" : micro.optString("publishDate"),
                details.optLong("lengthSeconds"), 0, details.optString("shortDescription"),
                details.optLong("viewCount"), 0, 0, details.optString("author"),
                Constants.YOUTUBE_URL + "/channel/" + details.optString("channelId"), null, null, null, null,
                data.optString("dashManifestUrl", null), data.optString("hlsManifestUrl", null), 0,
                null, null, null, null, null, null);

        List<VideoStreamImpl> videoStreams = new ArrayList<>();
        List<VideoStreamImpl> videoOnlyStreams = new ArrayList<>();
        List<AudioStreamImpl> audioStreams = new ArrayList<>();
        JSONArray formats = data.optJSONArray("formats");
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject f = formats.getJSONObject(i);
            if (f.has("url")) videoStreams.add(videoStream(f));
        }
        JSONArray adaptive = data.optJSONArray("adaptiveFormats");
        for (int i = 0; adaptive != null && i < adaptive.length(); i++) {
            JSONObject f = adaptive.getJSONObject(i);
            if (!f.has("url")) continue;
            if (f.optString("mimeType").startsWith("audio/")) {
                AudioStreamImpl a = new AudioStreamImpl();
                a.url = f.getString("url");
                a.average_bitrate = f.optInt("averageBitrate", f.optInt("bitrate")) / 1000;
                a.mediaFormat = new MediaFormatImpl(formatName(f.optString("mimeType")));
                a.sizeInBytes = f.optLong("contentLength");
                audioStreams.add(a);
            } else {
                videoOnlyStreams.add(videoStream(f));
            }
        }
        // A video-only stream gets the best audio stream of the matching container to mux with.
        for (VideoStreamImpl v : videoOnlyStreams) {
            String audioFormat = v.mediaFormat.name.equals("MPEG-4") ? "m4a" : v.mediaFormat.name.equals("WebM") ? "WebM Opus" : null;
            for (AudioStreamImpl a : audioStreams) {
                if (a.mediaFormat.name.equals(audioFormat) && (v.secondary == null || a.average_bitrate > v.secondary.average_bitrate)) {
                    v.secondary = a;
                }
            }
        }
        info.setVideoStreams(videoStreams);
        info.setVideoOnlyStreams(videoOnlyStreams);
        info.setAudioStreams(audioStreams);
        return gson.toJson(info);
    }

    public static Object[] search(String query) throws Exception {
        return streamPage(post("search", new JSONObject().put("query", query).put("params", PARAMS_VIDEOS), "WEB", "2.20240726.00.00"), "", "");
    }

    public static Object[] searchMore(String query, Object nextPage) throws Exception {
        return streamPage(more("search", nextPage), "", "");
    }

    public static Object[] searchPlaylist(String query) throws Exception {
        return itemPage(post("search", new JSONObject().put("query", query).put("params", PARAMS_PLAYLISTS), "WEB", "2.20240726.00.00"), "playlistRenderer");
    }

    public static Object[] searchMorePlaylist(String query, Object nextPage) throws Exception {
        return itemPage(more("search", nextPage), "playlistRenderer");
    }

    public static Object[] searchChannel(String query) throws Exception {
        return itemPage(post("search", new JSONObject().put("query", query).put("params", PARAMS_CHANNELS), "WEB", "2.20240726.00.00"), "channelRenderer");
    }

    public static Object[] searchMoreChannel(String query, Object nextPage) throws Exception {
        return itemPage(more("search", nextPage), "channelRenderer");
    }

    /**
     * A channel URL (".../channel/<id>") gives the channel and the first page of its videos.
     */
    public static Object[] getChannel(String url) throws Exception {
        String id = url.substring(url.lastIndexOf("/channel/") + 9).split("[/?#]")[0];
        JSONObject res = post("browse", new JSONObject().put("browseId", id).put("params", PARAMS_CHANNEL_VIDEOS), "WEB", "2.20240726.00.00");
        JSONObject meta = res.getJSONObject("metadata").getJSONObject("channelMetadataRenderer");
        ChannelInfoImpl channel = new ChannelInfoImpl(Constants.YOUTUBE_URL + "/channel/" + id, meta.optString("title"), id);
        channel.avatarUrl = thumbnail(meta.optJSONObject("avatar"));
        String[] token = new String[1];
        channel.items = streamItems(res, channel.name, channel.url, token);
        return new Object[]{gson.toJson(channel), token[0]};
    }

    public static Object[] getChannelMore(String url, Object nextPage) throws Exception {
        return streamPage(more("browse", nextPage), "", url);
    }

    /**
     * A playlist URL (with "list=<id>") gives the playlist and the first page of its videos.
     */
    public static Object[] getPlaylist(String url) throws Exception {
        String id = url.substring(url.indexOf("list=") + 5).split("[&#]")[0];
        JSONObject res = post("browse", new JSONObject().put("browseId", "VL" + id), "WEB", "2.20240726.00.00");
        JSONObject meta = res.getJSONObject("metadata").getJSONObject("playlistMetadataRenderer");
        PlaylistInfoImpl playlist = new PlaylistInfoImpl(Constants.YOUTUBE_URL + "/playlist?list=" + id, meta.optString("title"), id);
        String[] token = new String[1];
        playlist.items = streamItems(res, "", "", token);
        return new Object[]{gson.toJson(playlist), token[0]};
    }

    public static Object[] getPlaylistMore(String url, Object nextPage) throws Exception {
        return streamPage(more("browse", nextPage), "", "");
    }

    private static JSONObject more(String endpoint, Object nextPage) throws Exception {
        return post(endpoint, new JSONObject().put("continuation", nextPage), "WEB", "2.20240726.00.00");
    }

    private static JSONObject post(String endpoint, JSONObject body, String clientName, String clientVersion) throws Exception {
        JSONObject client = new JSONObject().put("clientName", clientName).put("clientVersion", clientVersion)
                .put("hl", "en").put("gl", "US");
        if (clientName.equals("ANDROID")) {
            client.put("androidSdkVersion", 30);
        }
        body.put("context", new JSONObject().put("client", client));
        Connection connection = Jsoup.connect(BASE_URL + "/youtubei/v1/" + endpoint + "?prettyPrint=false")
                .method(Connection.Method.POST)
                .header("Content-Type", "application/json")
                .requestBody(body.toString())
                .ignoreContentType(true)
                .maxBodySize(0)
                .timeout(10000);
        if (clientName.equals("ANDROID")) {
            connection.userAgent("com.google.android.youtube/" + clientVersion + " (Linux; U; Android 11) gzip");
        }
        return new JSONObject(connection.execute().body());
    }

    private static Object[] streamPage(JSONObject res, String uploaderName, String uploaderUrl) throws Exception {
        String[] token = new String[1];
        List<StreamInfoItemImpl> items = streamItems(res, uploaderName, uploaderUrl, token);
        return new Object[]{gson.toJson(new ListStreamInfoItemImpl(items)), token[0]};
    }

    /**
     * The videos of an answer; uploaderName and uploaderUrl stand in where an entry names no owner
     * (a channel's own videos).
     */
    private static List<StreamInfoItemImpl> streamItems(JSONObject res, String uploaderName, String uploaderUrl, String[] token) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        collect(res, VIDEO_KEYS, found, token);
        List<StreamInfoItemImpl> items = new ArrayList<>();
        for (JSONObject r : found) {
            String name = uploaderName;
            String ownerUrl = uploaderUrl;
            JSONObject owner = r.has("ownerText") ? r.getJSONObject("ownerText") : r.optJSONObject("shortBylineText");
            JSONArray runs = owner == null ? null : owner.optJSONArray("runs");
            if (runs != null && runs.length() > 0) {
                JSONObject run = runs.getJSONObject(0);
                name = run.optString("text");
                JSONObject browse = run.has("navigationEndpoint") ? run.getJSONObject("navigationEndpoint").optJSONObject("browseEndpoint") : null;
                if (browse != null) {
                    ownerUrl = Constants.YOUTUBE_URL + "/channel/" + browse.optString("browseId");
                }
            }
            long duration = r.has("lengthSeconds") ? r.optLong("lengthSeconds") : Utils.getDuration(text(r.optJSONObject("lengthText")));
            String views = text(r.optJSONObject("viewCountText")).replaceAll("[^0-9]", "");
            String url = watchUrl(r.optString("videoId"));
            StreamInfoItemImpl item = new StreamInfoItemImpl(0, url, text(r.optJSONObject("title")), url, null, name,
                    text(r.optJSONObject("publishedTimeText")), views.isEmpty() ? 0 : Long.parseLong(views), duration, ownerUrl, false);
            item.thumbnailUrl = thumbnail(r);
            items.add(item);
        }
        return items;
    }

    private static Object[] itemPage(JSONObject res, String key) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String[] token = new String[1];
        collect(res, Arrays.asList(key), found, token);
        List<InfoItemImpl> items = new ArrayList<>();
        for (JSONObject r : found) {
            boolean playlist = key.equals("playlistRenderer");
            String url = playlist ? Constants.YOUTUBE_URL + "/playlist?list=" + r.optString("playlistId")
                    : Constants.YOUTUBE_URL + "/channel/" + r.optString("channelId");
            InfoItemImpl item = new InfoItemImpl(playlist ? InfoType.PLAYLIST : InfoType.CHANNEL, 0, url, text(r.optJSONObject("title")), url);
            item.thumbnailUrl = playlist && r.has("thumbnails") ? thumbnail(r.getJSONArray("thumbnails").optJSONObject(0)) : thumbnail(r);
            items.add(item);
        }
        return new Object[]{gson.toJson(new ListInfoItemImpl(items)), token[0]};
    }

    /**
     * Walks the answer in order, gathering the objects held under one of keys, and keeps the last
     * continuation token seen (the one of the page's end).
     */
    private static void collect(Object node, List<String> keys, List<JSONObject> found, String[] token) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) collect(array.opt(i), keys, found, token);
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = object.opt(key);
                if (keys.contains(key) && value instanceof JSONObject) {
                    found.add((JSONObject) value);
                } else if (key.equals("continuationCommand") && value instanceof JSONObject) {
                    token[0] = ((JSONObject) value).optString("token", null);
                } else {
                    collect(value, keys, found, token);
                }
            }
        }
    }

    private static VideoStreamImpl videoStream(JSONObject f) throws Exception {
        VideoStreamImpl v = new VideoStreamImpl();
        v.url = f.getString("url");
        v.resolution = f.optString("qualityLabel", f.optInt("height") + "p");
        v.mediaFormat = new MediaFormatImpl(formatName(f.optString("mimeType")));
        v.sizeInBytes = f.optLong("contentLength");
        return v;
    }

    /**
     * "video/mp4; codecs=.." gives "MPEG-4", video/webm "WebM", audio/mp4 "m4a", audio/webm
     * "WebM Opus"; any other type is passed on as it is.
     */
    private static String formatName(String mimeType) {
        String type = mimeType.split(";")[0].trim();
        switch (type) {
            case "video/mp4":
                return "MPEG-4";
            case "video/webm":
                return "WebM";
            case "audio/mp4":
                return "m4a";
            case "audio/webm":
                return "WebM Opus";
        }
        return type;
    }

    /**
     * A text field: its simpleText, or its runs joined; "" when absent.
     */
    private static String text(JSONObject o) {
        if (o == null) return "";
        if (o.has("simpleText")) return o.optString("simpleText");
        StringBuilder sb = new StringBuilder();
        JSONArray runs = o.optJSONArray("runs");
        for (int i = 0; runs != null && i < runs.length(); i++) sb.append(runs.optJSONObject(i).optString("text"));
        return sb.toString();
    }

    /**
     * The largest (last) of o.thumbnail.thumbnails, or of o.thumbnails; null when there is none.
     */
    private static String thumbnail(JSONObject o) {
        if (o == null) return null;
        JSONObject thumbnail = o.optJSONObject("thumbnail");
        JSONArray list = thumbnail != null ? thumbnail.optJSONArray("thumbnails") : o.optJSONArray("thumbnails");
        if (list == null || list.length() == 0) return null;
        String url = list.optJSONObject(list.length() - 1).optString("url");
        return url.startsWith("//") ? "https:" + url : url;
    }

    private static String watchUrl(String id) {
        return Constants.YOUTUBE_URL + "/watch?v=" + id;
    }
}
