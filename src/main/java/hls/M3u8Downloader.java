package hls;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Downloads an HLS stream: reads the playlist (the highest-bandwidth variant of a master
 * playlist), then appends each segment, decrypted when AES-128 is used, to one file. MPEG-TS
 * segments are written to a ".ts" file instead of the ".mp4" asked for (onHlsConverted tells which).
 * Progress is a percentage of the segments. Callbacks arrive on the main looper.
 */
public class M3u8Downloader {

    public interface M3u8Callback {
        void onHlsStart(String path);

        void onHlsProgress(int percent, String path);

        void onHlsError(String url, String path);

        void onHlsComplete(String path);

        void onHlsConverted(String input, String output);
    }

    /** One media segment, with its key when encrypted. */
    static class Segment {
        URL url;
        byte[] key, iv;
    }

    public final URL url;
    public final M3u8Callback callback;
    public ArrayList<Segment> segments;
    public String path;
    /** The next segment to fetch, so that resume goes on from there. */
    public int next;
    public volatile boolean paused, released;
    public Thread thread;
    private final Handler main = new Handler(Looper.getMainLooper());

    public M3u8Downloader(String url, M3u8Callback callback) throws IOException {
        this.url = new URL(url);
        this.callback = callback;
    }

    public void start(String outPath) {
        path = outPath;
        next = 0;
        run(false);
    }

    public void pause(String path) {
        paused = true;
    }

    public void resume(String path) {
        paused = false;
        if (thread != null && thread.isAlive()) return;
        run(true);
    }

    public void release() {
        released = true;
        paused = true;
    }

    private void run(boolean append) {
        thread = new Thread(() -> {
            String startPath = path;
            main.post(() -> callback.onHlsStart(startPath));
            try {
                if (segments == null) load();
                try (OutputStream out = new FileOutputStream(path, append && next > 0)) {
                    for (; next < segments.size(); next++) {
                        if (paused) return;
                        Segment segment = segments.get(next);
                        byte[] data = fetch(segment.url);
                        if (segment.key != null) {
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(segment.key, "AES"),
                                    new IvParameterSpec(segment.iv));
                            data = cipher.doFinal(data);
                        }
                        out.write(data);
                        int percent = (next + 1) * 100 / segments.size();
                        main.post(() -> callback.onHlsProgress(percent, path));
                    }
                }
                if (!released) main.post(() -> callback.onHlsComplete(path));
            } catch (Exception e) {
                e.printStackTrace();
                if (!released) main.post(() -> callback.onHlsError(url.toString(), path));
            }
        }, "M3u8Downloader");
        thread.start();
    }

    private void load() throws Exception {
        URL playlistUrl = url;
        String[] lines = new String(fetch(playlistUrl), StandardCharsets.UTF_8).split("\r?\n");
        // a master playlist: follow the variant with the highest bandwidth
        long best = -1;
        URL variant = null;
        for (int i = 0; i < lines.length - 1; i++) {
            if (!lines[i].startsWith("#EXT-X-STREAM-INF")) continue;
            String bandwidth = attribute(lines[i], "BANDWIDTH");
            long value = bandwidth == null ? 0 : Long.parseLong(bandwidth);
            if (value > best) {
                best = value;
                variant = new URL(playlistUrl, lines[i + 1].trim());
            }
        }
        if (variant != null) {
            playlistUrl = variant;
            lines = new String(fetch(playlistUrl), StandardCharsets.UTF_8).split("\r?\n");
        }

        ArrayList<Segment> list = new ArrayList<>();
        boolean transportStream = true;
        long sequence = 0;
        byte[] key = null, iv = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-MAP:")) {
                // fragmented MP4 segments: the init section comes first
                transportStream = false;
                Segment init = new Segment();
                init.url = new URL(playlistUrl, attribute(line, "URI"));
                list.add(init);
            } else if (line.startsWith("#EXT-X-KEY:")) {
                String method = attribute(line, "METHOD");
                if ("NONE".equals(method)) {
                    key = null;
                } else if ("AES-128".equals(method)) {
                    key = fetch(new URL(playlistUrl, attribute(line, "URI")));
                    String ivText = attribute(line, "IV");
                    iv = ivText == null ? null : hex(ivText.substring(2));
                } else {
                    throw new IOException("Unsupported HLS encryption: " + method);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Segment segment = new Segment();
                segment.url = new URL(playlistUrl, line);
                segment.key = key;
                // without an IV attribute the media sequence number is the IV
                segment.iv = iv != null ? iv : ByteBuffer.allocate(16).putLong(8, sequence).array();
                list.add(segment);
                sequence++;
            }
        }
        segments = list;
        if (transportStream && path.endsWith(".mp4")) {
            String ts = path.substring(0, path.length() - 4) + ".ts";
            String mp4 = path;
            main.post(() -> callback.onHlsConverted(mp4, ts));
            path = ts;
        }
    }

    static String attribute(String line, String name) {
        int start = line.indexOf(name + "=");
        while (start > 0 && line.charAt(start - 1) != ':' && line.charAt(start - 1) != ',')
            start = line.indexOf(name + "=", start + 1);
        if (start < 0) return null;
        start += name.length() + 1;
        if (line.charAt(start) == '"') return line.substring(start + 1, line.indexOf('"', start + 1));
        int end = line.indexOf(',', start);
        return line.substring(start, end < 0 ? line.length() : end);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16 && 2 * i + 1 < text.length(); i++)
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) data.write(buffer, 0, read);
            }
            return data.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
