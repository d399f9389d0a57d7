/*
 * Calls Listener.onTick every interval milliseconds until stop. start2 sets running, creates a
 * fresh HandlerThread and Handler when useThread is set, and schedules the first RepeatTask. Each
 * task calls the listener and then reschedules itself while running is true.
 */
package util.common;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

public class Repeater {

    public volatile boolean running = false;
    public Handler handler;
    public HandlerThread thread;
    public Listener listener;
    public RepeatTask task;
    public int interval;
    public boolean useThread;

    public Repeater() {
        this(true);
    }

    /**
     * With useLooper true, the Handler binds to the constructing thread's Looper, so ticks run
     * there.
     */
    public Repeater(boolean useLooper) {
        interval = 1000 / 30; // Default to 30 ticks per second (33ms delay)
        useThread = false;
        task = new RepeatTask();

        if (useLooper) {
            handler = new Handler();
        } else {
            useThread = true;
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * interval is read at each schedule, so a new delay applies from the next tick.
     */
    public void setInterval(int delay) {
        this.interval = delay;
    }

    public void start2() {
        // If a thread is already running, don't create another
        if (!running) {
            running = true;

            if (useThread) {
                // Run the ticks on a dedicated handler thread
                thread = new HandlerThread("ExoMedia_Repeater_HandlerThread");
                thread.start();
                handler = new Handler(thread.getLooper());
            }

            // Start running
            task.schedule();
        }
    }

    /**
     * Pending callbacks are not removed, so on a looper handler one queued tick can still call the
     * listener before it sees running is false; HandlerThread.quit drops the thread's pending
     * messages.
     */
    public void stop() {
        if (thread != null) {
            thread.quit();
        }
        running = false;
    }

    public class RepeatTask implements Runnable {

        @Override
        public void run() {
            // The listener runs before the running check, so a tick already posted still notifies
            // it.
            if (listener != null)
                listener.onTick();
            if (running)
                schedule();
        }

        /**
         * The first tick fires one interval after start2, not at once.
         */
        public void schedule() {
            handler.postDelayed(task, interval);
        }
    }

    public interface Listener {
        void onTick();
    }
}
