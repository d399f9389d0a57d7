/*
 * Queries archive.org for audio or movie items and turns its JSON replies into Video objects,
 * either a list of search results or one item with its playable file streams. Both fetch methods
 * download a body through JsoupExtension, walk the JSON, and read most fields through a runSafely
 * wrapper, so a missing or mistyped field becomes "" or 0 instead of aborting the item. Network
 * and top-level parse failures are never thrown; they are returned in the Result next to whatever
 * value was built so far. Each static parse method reads one key and throws when it is absent,
 * which is what the wrappers catch.
 */
package app.archive;

import com.pridedex.source1.common.model.Result;
import com.pridedex.source1.common.model.Stream;
import com.pridedex.source1.common.model.Video;
import com.pridedex.source1.common.util.JsoupExtension;
import com.pridedex.source1.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArchiveClient {

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

    /**
     * Replaces slashes with backslashes and colons with hyphens, so "Live/Set: Part 1" becomes
     * "Live\Set- Part 1"; the metadata title used by fetchVideo is returned unchanged.
     */
    public static String parseSearchTitle(JSONObject jsonObject) throws Exception {
        String text = jsonObject.getString("title");
        return text.replace("/", "\\").replace(":", "-");
    }

    public static String parseSearchPublicDate(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("publicdate");
    }

    public static String parseSearchDescription(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("description");
    }

    public static String parseMetadataTitle(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("title");
    }

    public static String parseMetadataDescription(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("description");
    }

    public static int parseDownloads(JSONObject jsonObject) throws Exception {
        return jsonObject.getInt("downloads");
    }

    public static String parseMetadataPublicDate(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("publicdate");
    }

    /**
     * The cast truncates toward zero, so a length of 125.9 gives 125. fetchVideo falls back to
     * parseDuration when this yields 0, which also happens when the key is missing or not numeric,
     * because runSafelyInt then returns 0.
     */
    public static int parseLengthSeconds(JSONObject jsonObject) throws Exception {
        return (int) jsonObject.getDouble("length");
    }

    public static String parseUploader(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("uploader");
    }

    public static String parseFileName(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("name");
    }

    public static String parseHeight(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("height");
    }

    public static long parseSize(JSONObject jsonObject) throws Exception {
        return jsonObject.getLong("size");
    }

    /**
     * Each doc in response.docs becomes a Video with duration 0, empty stream lists and no
     * uploader; streams are filled only by fetchVideo. If fetching or parsing fails part-way, the
     * Result holds both the error and the videos added before it.
     */
    public Result<List<Video>> searchVideos(String query, boolean isVideo) {
        String searchUrl;
        if (isVideo) {
            searchUrl = ArchiveUrls.moviesSearchUrl(query);
        } else {
            searchUrl = ArchiveUrls.audioSearchUrl(query);
        }

        List<Video> videos = new ArrayList<>();
        Exception error = null;

        try {
            String body = JsoupExtension.getBody(searchUrl);
            JSONObject jObject = new JSONObject(body);
            JSONObject response = jObject.getJSONObject("response");
            JSONArray jArray = response.getJSONArray("docs");

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                // A doc without an identifier yields "", and detailsUrl and thumbnailUrl then
                // return that "" unchanged instead of a URL.
                String identifier = runSafelyString(() -> parseIdentifier(jsonObject));
                Video video = new Video(
                        "archive.org",
                        identifier,
                        ArchiveUrls.detailsUrl(identifier),
                        runSafelyString(() -> parseSearchTitle(jsonObject)),
                        ArchiveUrls.thumbnailUrl(identifier),
                        0,
                        runSafelyString(() -> parseSearchDescription(jsonObject)),
                        runSafelyString(() -> parseSearchPublicDate(jsonObject)),
                        "",
                        "",
                        "",
                        runSafelyInt(() -> parseDownloads(jsonObject)),
                        new ArrayList<>(),
                        new ArrayList<>()
                );
                videos.add(video);
            }
        } catch (Exception e) {
            error = e;
        }

        return new Result<>(videos, error);
    }

    /**
     * Lets the parse lambdas, which declare throws Exception, be passed in; IntTask and LongTask
     * do the same for int and long results without boxing.
     */
    public interface StringTask {
        String run() throws Exception;
    }

    /**
     * Any exception from the task is printed and swallowed, and the default "" is returned;
     * runSafelyInt and runSafelyLong follow the same rule with 0.
     */
    public final String runSafelyString(StringTask stringTask) {
        String result = "";
        try {
            result = stringTask.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface IntTask {
        int run() throws Exception;
    }

    public final int runSafelyInt(IntTask intTask) {
        int result = 0;
        try {
            result = intTask.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface LongTask {
        long run() throws Exception;
    }

    public final long runSafelyLong(LongTask longTask) {
        long result = 0;
        try {
            result = longTask.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseIdentifier(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("identifier");
    }

    /**
     * Reads length as text and converts it with Utils.getDuration; fetchVideo uses it only as the
     * fallback when the numeric read gives 0.
     */
    public static int parseDuration(JSONObject jsonObject) throws Exception {
        String text = jsonObject.getString("length");
        return Utils.getDuration(text);
    }

    /**
     * Loads the item's metadata document and builds one Stream for each file that ends with ".mp4"
     * for video or ".mp3" for audio and has no private key. The suffix match is case-sensitive, so
     * "clip.MP4" is skipped.
     */
    public Result<Video> fetchVideo(String identifier, boolean isVideo) {
        Exception error = null;
        Video video = null;
        String extension = isVideo ? ".mp4" : ".mp3";

        try {
            String body = JsoupExtension.getBody(ArchiveUrls.metadataUrl(identifier));
            JSONObject jObject = new JSONObject(body);
            JSONArray jsonArray = jObject.getJSONArray("files");

            List<Stream> videoStreams = new ArrayList<>();
            // Overwritten by every kept file, so the video's duration comes from the last matching
            // entry in the files array, or stays 0 if none match.
            int duration = 0;
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject fileJSONObject = jsonArray.getJSONObject(i);
                // A failure on one file, such as a missing name, is printed and only that file is
                // skipped; the loop goes on with the next entry.
                try {
                    String fileName = fileJSONObject.getString("name");

                    // --------------------------------------------------
                    // skip files with another extension
                    // --------------------------------------------------
                    if (!fileName.endsWith(extension)) {
                        continue;
                    }

                    // --------------------------------------------
                    // skip private files
                    // --------------------------------------------
                    if (fileJSONObject.has("private")) {
                        continue;
                    }

                    duration = runSafelyInt(() -> parseLengthSeconds(fileJSONObject));
                    if (duration == 0) {
                        duration = runSafelyInt(() -> parseDuration(fileJSONObject));
                    }

                    String name = runSafelyString(() -> parseFileName(fileJSONObject));
                    String videoUrl = ArchiveUrls.downloadUrl(identifier, name);
                    String videoQuality = runSafelyString(() -> parseHeight(fileJSONObject));
                    // A height of "720" gives "720p"; a missing height gives just "p".
                    videoQuality = videoQuality + "p";
                    // A missing or non-numeric size is stored as 0.
                    long fileSize = runSafelyLong(() -> parseSize(fileJSONObject));

                    videoStreams.add(
                            new Stream(
                                    isVideo ? "mp4" : "mp3",
                                    videoUrl,
                                    videoQuality,
                                    fileSize,
                                    null));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Read after the files loop, so a missing metadata object discards the collected
            // streams and leaves video null in the Result.
            JSONObject metadataJSONObject = jObject.getJSONObject("metadata");

            video = new Video(
                            "archive.org",
                            identifier,
                            ArchiveUrls.detailsUrl(identifier),
                            runSafelyString(() -> parseMetadataTitle(metadataJSONObject)),
                            ArchiveUrls.thumbnailUrl(identifier),
                            duration,
                            runSafelyString(() -> parseMetadataDescription(metadataJSONObject)),
                            runSafelyString(() -> parseMetadataPublicDate(metadataJSONObject)),
                            "",
                            runSafelyString(() -> parseUploader(metadataJSONObject)),
                            "",
                            0,
                            videoStreams,
                            new ArrayList<>());

            // Checked after video is assigned, so the returned Result still holds this video along
            // with the error; VideoLoader reports it through onError because it checks error
            // first.
            if (video.videoStreams.isEmpty()) {
                throw new Exception("There is no suitable video");
            }

        } catch (Exception e) {
            error = e;
        }

        return new Result<>(video, error);
    }

}
