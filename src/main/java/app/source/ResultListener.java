package app.source;

/** Told when Startup has fetched the server config. */
public interface ResultListener {
    void onFinished();
}
