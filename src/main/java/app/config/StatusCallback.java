package app.config;

/** Receives the result of the blacklist check (BlacklistRunnable). */
public class StatusCallback {
    public boolean blacklisted;

    public void onStatus(boolean blacklisted) {
        this.blacklisted = blacklisted;
    }
}
