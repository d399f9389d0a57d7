package app.strings;

/**
 * Built-in words that block a video whose name contains one. The first commit holds none, so the
 * table is empty and only the stored blacklist (FilterList) applies.
 */
public class StringTable {
    public static String[] strings = {};
}
