package analytics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result to the main thread afterwards, never inline.
 */
public class AsyncRunner {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface BackgroundTask<T> {
        T doInBackground();

        void runOnUIThread(T result);
    }

    public interface IndexTask {
        void run(int index);
    }

    public static <T> void runAsync(BackgroundTask<T> task) {
        executor.execute(() -> {
            T result = task.doInBackground();
            mainHandler.post(() -> task.runOnUIThread(result));
        });
    }

    /**
     * Shows a progress dialog with the message, runs perIndex for each index in list order off the
     * main thread, then closes the dialog and runs done on the main thread.
     */
    public static void runWithProgressDialog(Activity activity, ArrayList<Integer> indices, String message,
                                             IndexTask perIndex, Runnable done) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        runAsync(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                for (int index : indices) perIndex.run(index);
                return null;
            }

            @Override
            public void runOnUIThread(Void result) {
                dialog.dismiss();
                done.run();
            }
        });
    }
}
