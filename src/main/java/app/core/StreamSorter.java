/*
 * Orders a video's audio and video streams by the number in each stream's resolution label, lowest
 * first. Audio labels end in "kbps" and video labels in "p"; parseLabel strips that suffix and
 * parses the rest.
 */
package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pridedex.source1.common.model.Stream;
import com.pridedex.source1.common.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSorter {

    public static List<Stream> getSortedAudioStreams(Video video) {
        // Copies into a new list so sorting leaves the order of video.audioStreams untouched.
        if (video.audioStreams == null) return new ArrayList<>();

        List<Stream> streams = new ArrayList<>();
        for (Stream stream : video.audioStreams) {
            streams.add(stream);
        }
        Collections.sort(streams, (x, y) -> compareAudioBitrate(x, y));
        return streams;
    }

    public static List<Stream> getSortedVideoStreams(Video info) {
        if (info.videoStreams == null) return new ArrayList<>();

        Map<String, Stream> videoStreamsMap = new HashMap<>();
        for (Stream videoStream: info.videoStreams) {
            // Keeps only streams with a secondary, and one per resolution: a later stream with the
            // same label replaces an earlier one.
            if (videoStream.secondary != null) {
                videoStreamsMap.put(videoStream.resolution, videoStream);
            }
        }

        List<Stream> newStreamsList = new ArrayList<>(videoStreamsMap.values());
        // The HashMap order does not matter because the list is sorted here, e.g. "1080p", "360p",
        // "720p" becomes 360, 720, 1080.
        Collections.sort(newStreamsList, (x, y) -> StreamSorter.compareVideoResolution(x, y));
        return newStreamsList;
    }

    public static int compareAudioBitrate(Stream audioStream1, Stream audioStream2) {
        try {
            int r1 = parseLabel(audioStream1.resolution, "kbps");
            int r2 = parseLabel(audioStream2.resolution, "kbps");
            // Integer.compare cannot overflow, unlike r1 - r2 with the Integer.MIN_VALUE that
            // parseLabel can return.
            return Integer.compare(r1, r2);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Unparsable labels are reported and ordered before parsable ones.
            return -1;
        }
    }

     public static int compareVideoResolution(Stream videoStream1, Stream videoStream2) {
        try {
            int r1 = parseLabel(videoStream1.resolution, "p");
            int r2 = parseLabel(videoStream2.resolution, "p");
            return Integer.compare(r1, r2);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return -1;
        }
     }

    private static int parseLabel(String label, String suffix) {
        try {
            return Integer.parseInt(label.replace(suffix, ""));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A null label, or text still non-numeric once the suffix is removed, lands here.
            return Integer.MIN_VALUE;
        }
    }
}
