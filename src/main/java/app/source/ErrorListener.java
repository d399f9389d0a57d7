package app.source;

/** Told of each failure while Startup fetches the config or the blacklist. */
public interface ErrorListener {
    void onError(Exception e);
}
