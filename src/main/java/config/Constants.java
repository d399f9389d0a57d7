package config;

/**
 * Names shared by the source1 search and link code: the engine names that ApiHelper dispatches on
 * ("yt" and "archive", as Startup.getSearchEngine gives them), the video site's address and name,
 * and the status key of the library config body.
 */
public class Constants {
    public static final String FROM_YOUTUBE = "yt";
    public static final String FROM_ARCHIVE = "archive";
    public static final String YOUTUBE_URL = "https://www.youtube.com";
    public static final String YOUTUBE_NAME = "youtube.com";
    public static final String STATUS_KEY = "status";
}
