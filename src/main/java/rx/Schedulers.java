package rx;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads an Observable runs its work on (io) and hands its value on (mainThread).
 */
public class Schedulers {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static Executor io() {
        return IO;
    }

    public static Executor mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
