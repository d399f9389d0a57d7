package app.strings;

/** The stored blacklist, parsed once by Startup.matchesFilter (again after BlacklistFetchTask stores a new one). */
public class FilterList {
    public static FilterEntry[] entries;

    /**
     * A video is blocked when an entry's id is the video's or the uploader's id, its name is part
     * of the video's name, or its uploader is the uploader's or the channel's name.
     */
    public static boolean matches(FilterEntry[] entries, String videoId, String videoName, String uploaderId, String uploaderName, String channelName) {
        for (FilterEntry entry : entries) {
            if (entry == null) continue;
            if (!entry.i.isEmpty() && (entry.i.equals(videoId) || entry.i.equals(uploaderId))) return true;
            if (!entry.n.isEmpty() && videoName != null && videoName.toLowerCase().contains(entry.n.toLowerCase())) return true;
            if (!entry.u.isEmpty() && (entry.u.equalsIgnoreCase(uploaderName) || entry.u.equalsIgnoreCase(channelName))) return true;
        }
        return false;
    }
}
