package utils;

import java.util.Objects;

/**
 * Checks a page before the browser loads it.
 */
public class ScriptHelper {

    // A page that is null would load nothing, so it fails here.
    public static void prepare(String page) {
        Objects.requireNonNull(page, "no page to load");
    }
}
