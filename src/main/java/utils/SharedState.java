package utils;

/**
 * A page for the browser to open when it comes back to the front (set by the history screen).
 */
public class SharedState {
    public static String pendingUrl;
}
