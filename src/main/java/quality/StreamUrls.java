package quality;

/**
 * The audio and video URLs that the floating player merges into one source.
 */
public class StreamUrls {
    public static String audioUrl;
    public static String videoUrl;
}
