package blacklist;

import app.config.StatusCallback;

/** Runs the checker (on its own thread) and hands the result to the callback. */
public class BlacklistRunnable implements Runnable {
    public final BlacklistChecker checker;
    public final StatusCallback callback;

    public BlacklistRunnable(BlacklistChecker checker, StatusCallback callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStatus(checker.check());
    }
}
