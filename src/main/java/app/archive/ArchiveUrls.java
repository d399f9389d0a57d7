/*
 * Builds archive.org addresses for search, metadata, thumbnail, download and details pages from a
 * query, an item identifier or a file name. Null or empty identifiers are returned as they are
 * instead of producing a URL.
 */
package app.archive;

public class ArchiveUrls {
    // Where searches, metadata, thumbnails and files are fetched; detailsUrl keeps the item's
    // archive.org address.
    public static String HOST = "https://archive.org";

    public static String buildSearchUrl(int count, String type) {
        return HOST + "/advancedsearch.php?&output=json&save=yes&rows=" + count + "&page=1&q=mediatype:(" + type + ")";
    }

    public static String audioSearchUrl(String query) {
        // The query is appended straight after "mediatype:(audio)" with only spaces encoded, so "
        // AND cats" becomes "mediatype:(audio)%20AND%20cats"; other characters pass through
        // unencoded.
        return buildSearchUrl(30, "audio") + query.replace(" ", "%20");
    }

    public static String moviesSearchUrl(String query) {
        return buildSearchUrl(30, "movies") + query.replace(" ", "%20");
    }

    public static String thumbnailUrl(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return identifier;
        }
        return HOST + "/services/img/" + identifier;
    }

    /**
     * Only spaces in the file name are encoded; the identifier is inserted as is. A null or empty
     * file name is returned in place of a URL.
     */
    public static String downloadUrl(String identifier, String fileName) {
        if (identifier == null || identifier.isEmpty()) {
            return identifier;
        }
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }
        return HOST + "/download/" + identifier + "/" + fileName.replace(" ", "%20");
    }

    public static String metadataUrl(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return identifier;
        }
        return HOST + "/metadata/" + identifier;
    }

    public static String detailsUrl(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return identifier;
        }
        return "https://archive.org/details/" + identifier;
    }

}
