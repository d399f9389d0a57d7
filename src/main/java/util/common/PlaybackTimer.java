/*
 * Keeps a playback position as offset plus elapsed, where TickTask refreshes offset on every tick
 * while running. stop removes pending ticks, quits any HandlerThread, adds the run time since
 * startTime to elapsed and resets offset.
 */
package util.common;

import android.os.Handler;
import android.os.HandlerThread;

public class PlaybackTimer {

    public volatile boolean running = false;
    public Handler handler;
    public HandlerThread thread;
    public TickTask task;
    public int interval;
    public boolean useThread;
    public long startTime, offset, elapsed;

    public PlaybackTimer() {
        this(true);
    }

    /**
     * new Handler() binds to the calling thread's Looper; with useLooper false, handler stays null
     * here.
     */
    public PlaybackTimer(boolean useLooper) {
        interval = 1000 / 30; // Default to 30 ticks per second (33ms delay)
        useThread = false;
        task = new TickTask();
        startTime = 0L;
        offset = 0L;
        elapsed = 0L;

        if (useLooper) {
            handler = new Handler();
        } else {
            useThread = true;
        }
    }

    /**
     * Example: offset 500 and elapsed 2000 give 2500; sums of Integer.MAX_VALUE or more are capped
     * at Integer.MAX_VALUE.
     */
    public int getPosition() {
        long pos = offset + elapsed;

        if (pos < Integer.MAX_VALUE)
            return (int) pos;
        return Integer.MAX_VALUE;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does nothing unless running is true. Example: startTime 1000 and a stop at 4000 add 3000 to
     * elapsed.
     */
    public void stop() {
        if (!isRunning())
            return;
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.quit();
        }
        running = false;
        offset = 0L;
        long endTime = System.currentTimeMillis();
        elapsed += (endTime - startTime);
    }

    public class TickTask implements Runnable {

        @Override
        public void run() {
            // offset is measured from startTime, so it is rewritten on each tick and not
            // accumulated.
            offset = System.currentTimeMillis() - startTime;

            if (running)
                schedule();
        }

        public void schedule() {
            handler.postDelayed(task, interval);
        }
    }

    public interface Marker {
    }
}
