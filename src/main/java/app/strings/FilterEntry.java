package app.strings;

/** One entry of the stored blacklist ("listVD_"): {"i": id, "n": name, "u": uploader}. */
public class FilterEntry {
    public final String i, n, u;

    public FilterEntry(String i, String n, String u) {
        this.i = i;
        this.n = n;
        this.u = u;
    }
}
