// Stand-in for the servers that the app asks, none of which can be reached from here: the app's own
// config server (config /1, blacklist /3), archive.org (advancedsearch, metadata, download,
// thumbnails), the video site's JSON API as stubs' ExtractorHelper calls it (search, continuation,
// player) and the search-suggestion service. One local HTTP server answers them all from one folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.codec.DesCipher;

/**
 * Serves one folder on 127.0.0.1 (a free port); every answer is computed from the request and the
 * folder, read anew for each request.
 * <ul>
 * <li>GET /1 and /3: config.json and blacklist.json of the folder, DES-encoded (app.codec.DesCipher)
 * as the app's clients decode them; 404 when the file is absent.</li>
 * <li>Media files (mp4 webm 3gp mkv, m4a mp3 weba opus ogg) that share a base name (the name up to its
 * first dot) are one item: its title is that base name, its id the base name with every character
 * but letters, digits, '-' and '_' made '_', its uploader the folder's name. An image of that base
 * name (jpg png webp) is its thumbnail. A "720p" or "128k" between the dots is a stream's quality, a "95s" the item's length in seconds.</li>
 * <li>A search (archive.org, the video site, suggestions) finds the items whose title holds every
 * word of the searched text, case aside.</li>
 * <li>archive.org: /advancedsearch.php (q=mediatype:(movies|audio)TEXT, rows, page), /metadata/ID,
 * /download/ID/NAME (with Range), /services/img/ID.</li>
 * <li>Video site: POST /youtubei/v1/search (query, or a continuation token; pages of 20 videos),
 * /youtubei/v1/player (videoId): progressive mp4/3gp in formats; fragmented mp4, webm and the
 * audio files (not mp3) in adaptiveFormats; the stream URLs are this server's /download/ ones.</li>
 * <li>Suggestions: /complete/search?q=TEXT answers [TEXT, [matching titles]].</li>
 * </ul>
 */
public class StandInServer {
    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "3gp", "mkv");
    private static final List<String> AUDIO = Arrays.asList("m4a", "mp3", "weba", "opus", "ogg");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "webp");
    private static final String PARAMS_VIDEOS = "EgIQAQ==";
    private static final int PAGE = 20;

    public final File folder;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in server");
        t.setDaemon(true);
        return t;
    });

    private static class Item {
        final String id, title;
        final List<File> files = new ArrayList<>();
        File image;

        Item(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static StandInServer start(File folder) throws IOException {
        return new StandInServer(folder);
    }

    private StandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            if (path.equals("/1") || path.equals("/3")) {
                File file = new File(folder, path.equals("/1") ? "config.json" : "blacklist.json");
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    send(exchange, 200, "text/plain", DesCipher.encrypt(text).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/advancedsearch.php")) {
                archiveSearch(exchange, query);
            } else if (path.startsWith("/metadata/")) {
                Item item = items().get(path.substring(10));
                json(exchange, item == null ? new JSONObject() : metadata(item));
            } else if (path.startsWith("/download/")) {
                String[] parts = path.substring(10).split("/", 2);
                Item item = items().get(parts[0]);
                File file = parts.length < 2 || item == null ? null : new File(folder, parts[1]);
                if (file == null || !item.files.contains(file) && !file.equals(item.image)) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(exchange, file);
                }
            } else if (path.startsWith("/services/img/")) {
                Item item = items().get(path.substring(14));
                if (item == null || item.image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(exchange, item.image);
                }
            } else if (path.equals("/youtubei/v1/search")) {
                videoSearch(exchange, new JSONObject(body(exchange)));
            } else if (path.equals("/youtubei/v1/player")) {
                json(exchange, player(items().get(new JSONObject(body(exchange)).optString("videoId"))));
            } else if (path.equals("/complete/search")) {
                String text = query.getOrDefault("q", "");
                JSONArray titles = new JSONArray();
                for (Item item : find(text)) {
                    if (titles.length() < 10) titles.put(item.title);
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        new JSONArray().put(text).put(titles).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            // A client that hangs up mid-file (a paused download) ends here too.
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** q is "mediatype:(movies)TEXT" or "mediatype:(audio)TEXT"; rows and page cut the list. */
    private void archiveSearch(HttpExchange exchange, Map<String, String> query) throws Exception {
        Matcher m = Pattern.compile("mediatype:\\((\\w+)\\)(.*)", Pattern.DOTALL).matcher(query.getOrDefault("q", ""));
        String type = m.matches() ? m.group(1) : "";
        List<String> extensions = type.equals("movies") ? VIDEO : type.equals("audio") ? AUDIO : new ArrayList<>();
        List<Item> found = new ArrayList<>();
        for (Item item : find(m.matches() ? m.group(2) : "")) {
            for (File file : item.files) {
                if (extensions.contains(extension(file))) {
                    found.add(item);
                    break;
                }
            }
        }
        int rows = Integer.parseInt(query.getOrDefault("rows", "50"));
        int start = rows * (Integer.parseInt(query.getOrDefault("page", "1")) - 1);
        JSONArray docs = new JSONArray();
        for (int i = start; i < found.size() && i < start + rows; i++) {
            Item item = found.get(i);
            docs.put(new JSONObject().put("identifier", item.id).put("title", item.title)
                    .put("description", "").put("publicdate", date(item)).put("downloads", 0));
        }
        json(exchange, new JSONObject().put("response",
                new JSONObject().put("numFound", found.size()).put("start", start).put("docs", docs)));
    }

    private JSONObject metadata(Item item) throws Exception {
        JSONArray files = new JSONArray();
        for (File file : item.files) {
            JSONObject entry = new JSONObject().put("name", file.getName()).put("size", String.valueOf(file.length()))
                    .put("format", extension(file));
            String height = quality(file, "p");
            if (height != null) entry.put("height", height);
            files.put(entry);
        }
        return new JSONObject().put("files", files).put("metadata", new JSONObject().put("identifier", item.id)
                .put("title", item.title).put("description", "").put("publicdate", date(item))
                .put("uploader", folder.getName()));
    }

    /** A continuation token is "OFFSET:TEXT"; only video searches find anything. */
    private void videoSearch(HttpExchange exchange, JSONObject request) throws Exception {
        String text = request.optString("query");
        int offset = 0;
        boolean more = request.has("continuation");
        if (more) {
            String token = request.getString("continuation");
            offset = Integer.parseInt(token.substring(0, token.indexOf(':')));
            text = token.substring(token.indexOf(':') + 1);
        } else if (!PARAMS_VIDEOS.equals(request.optString("params"))) {
            text = "";
        }
        List<Item> found = find(text);
        JSONArray contents = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + PAGE; i++) {
            Item item = found.get(i);
            contents.put(new JSONObject().put("videoRenderer", new JSONObject()
                    .put("videoId", item.id)
                    .put("title", new JSONObject().put("runs", new JSONArray().put(new JSONObject().put("text", item.title))))
                    .put("thumbnail", thumbnails(item))
                    .put("lengthText", new JSONObject().put("simpleText", seconds(item) / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds(item) % 60)))
                    .put("publishedTimeText", new JSONObject().put("simpleText", date(item)))
                    .put("viewCountText", new JSONObject().put("simpleText", "0 views"))
                    .put("ownerText", new JSONObject().put("runs", new JSONArray().put(new JSONObject()
                            .put("text", folder.getName())
                            .put("navigationEndpoint", new JSONObject().put("browseEndpoint",
                                    new JSONObject().put("browseId", channelId()))))))));
        }
        JSONArray section = new JSONArray().put(new JSONObject().put("itemSectionRenderer", new JSONObject().put("contents", contents)));
        if (offset + PAGE < found.size()) {
            section.put(new JSONObject().put("continuationItemRenderer", new JSONObject().put("continuationEndpoint",
                    new JSONObject().put("continuationCommand", new JSONObject().put("token", (offset + PAGE) + ":" + text)))));
        }
        json(exchange, more
                ? new JSONObject().put("onResponseReceivedCommands", new JSONArray().put(new JSONObject()
                        .put("appendContinuationItemsAction", new JSONObject().put("continuationItems", section))))
                : new JSONObject().put("contents", new JSONObject().put("sectionListRenderer",
                        new JSONObject().put("contents", section))));
    }

    private JSONObject player(Item item) throws Exception {
        if (item == null) {
            return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "ERROR").put("reason", "Video unavailable"));
        }
        JSONArray formats = new JSONArray(), adaptive = new JSONArray();
        for (File file : item.files) {
            String ext = extension(file);
            String url = url() + "/download/" + item.id + "/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
            JSONObject format = new JSONObject().put("url", url).put("contentLength", String.valueOf(file.length()));
            if (VIDEO.contains(ext)) {
                String label = quality(file, "p");
                format.put("mimeType", (ext.equals("webm") ? "video/webm" : ext.equals("3gp") ? "video/3gpp" : "video/mp4"))
                        .put("qualityLabel", (label == null ? "360" : label) + "p");
                (ext.equals("webm") || fragmented(file) ? adaptive : formats).put(format);
            } else if (AUDIO.contains(ext) && !ext.equals("mp3")) {
                String kbps = quality(file, "k");
                adaptive.put(format.put("mimeType", ext.equals("m4a") ? "audio/mp4" : "audio/webm")
                        .put("averageBitrate", (kbps == null ? 128 : Integer.parseInt(kbps)) * 1000));
            }
        }
        return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "OK"))
                .put("videoDetails", new JSONObject().put("videoId", item.id).put("title", item.title)
                        .put("lengthSeconds", String.valueOf(seconds(item))).put("channelId", channelId()).put("author", folder.getName())
                        .put("viewCount", "0").put("shortDescription", "").put("thumbnail", thumbnails(item)))
                .put("streamingData", new JSONObject().put("formats", formats).put("adaptiveFormats", adaptive));
    }

    private Map<String, Item> items() {
        Map<String, Item> items = new TreeMap<>();
        File[] files = folder.listFiles();
        if (files == null) return items;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String ext = extension(file);
            boolean media = VIDEO.contains(ext) || AUDIO.contains(ext);
            if (!file.isFile() || name.indexOf('.') <= 0 || !media && !IMAGE.contains(ext)) continue;
            String title = name.substring(0, name.indexOf('.'));
            Item item = items.computeIfAbsent(title.replaceAll("[^A-Za-z0-9_-]", "_"), id -> new Item(id, title));
            if (media) {
                item.files.add(file);
            } else {
                item.image = file;
            }
        }
        items.values().removeIf(item -> item.files.isEmpty());
        return items;
    }

    /** The items whose title holds every word of text; none for a text without words. */
    private List<Item> find(String text) {
        List<Item> found = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        for (Item item : items().values()) {
            boolean all = !words.isEmpty();
            for (String word : words) all &= item.title.toLowerCase(Locale.ROOT).contains(word);
            if (all) found.add(item);
        }
        return found;
    }

    private JSONObject thumbnails(Item item) throws Exception {
        return new JSONObject().put("thumbnails", new JSONArray().put(new JSONObject().put("url", url() + "/services/img/" + item.id)));
    }

    private String channelId() {
        return "UC" + folder.getName().replaceAll("[^A-Za-z0-9_-]", "_");
    }

    private static String date(Item item) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(item.files.get(0).lastModified()));
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** The item's length from a name part like "95s", else 0. */
    private static int seconds(Item item) {
        for (File file : item.files) {
            if (quality(file, "s") != null) return Integer.parseInt(quality(file, "s"));
        }
        return 0;
    }

    /** The number of a name part like "720p" (suffix "p") or "128k" (suffix "k"), or null. */
    private static String quality(File file, String suffix) {
        String[] parts = file.getName().split("\\.");
        for (int i = 1; i < parts.length - 1; i++) {
            if (parts[i].matches("\\d+" + suffix)) return parts[i].substring(0, parts[i].length() - 1);
        }
        return null;
    }

    /** An MP4 file with a top-level moof or sidx box is a DASH (fragmented) one. */
    private static boolean fragmented(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long position = 0;
            while (position + 8 <= in.length()) {
                in.seek(position);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, StandardCharsets.ISO_8859_1);
                if (name.equals("moof") || name.equals("sidx")) return true;
                if (size == 1) size = in.readLong();
                if (size < 8) return false;
                position += size;
            }
        }
        return false;
    }

    private static Map<String, String> params(String rawQuery) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }

    /** The file, or the part a "Range: bytes=A-B" (A-, -N) asks for. */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        long length = file.length(), start = 0, end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].split("-", 2);
            if (r[0].trim().isEmpty()) {
                start = Math.max(0, length - Long.parseLong(r[1].trim()));
            } else {
                start = Long.parseLong(r[0].trim());
                if (r.length > 1 && !r[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(r[1].trim()));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String ext = extension(file);
        exchange.getResponseHeaders().set("Content-Type", IMAGE.contains(ext) ? "image/" + (ext.equals("jpg") ? "jpeg" : ext)
                : (AUDIO.contains(ext) ? "audio/" : "video/") + (ext.equals("m4a") ? "mp4" : ext.equals("mp3") ? "mpeg" : ext));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (exchange.getRequestMethod().equals("HEAD") || count <= 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(Math.max(count, 0)));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }
}
