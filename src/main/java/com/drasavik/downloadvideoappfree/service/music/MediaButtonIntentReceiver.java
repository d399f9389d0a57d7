/*
 * Turns hardware media-button broadcasts into action intents for MusicService. Most keys map
 * straight to one action and start the service at once. The headset hook and play/pause are
 * counted across quick presses, and commandHandler later resolves the count into toggle, skip or
 * rewind. All state is static: the click count and time drive the counting, a wake lock keeps the
 * device awake while a counted press is pending, and serviceStarted with resetHandler limits how
 * often the service is started.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    // Turns the number of quick headset clicks into a command: 1 toggles, 2 skips, 3 rewinds
    @SuppressLint("HandlerLeak")
    public static Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what 2 come from click counting; every message still ends with an
            // attempt to release the wake lock.
            if (message.what == 2) {
                int i = message.arg1;
                String str = null;
                if (i != 1) {
                    if (i != 2) {
                        if (i == 3) {
                            str = "com.muiscdownloadv3.rewind";
                        }
                    } else {
                        str = "com.muiscdownloadv3.skip";
                    }
                } else {
                    str = "com.muiscdownloadv3.togglepause";
                }
                if (str != null) {
                    MediaButtonIntentReceiver.dispatchCommand((Context) message.obj, str);
                }
            }
            MediaButtonIntentReceiver.onCommandHandled();
        }
    };
    /**
     * Presses in the current sequence; reset after a 400 ms gap or on the third press.
     */
    public static int clickCount;
    /**
     * Event time of the last counted press, compared against the next one.
     */
    public static long lastClickTime;
    /**
     * Set after a start request and cleared by resetRunnable 500 ms after the most recent command.
     */
    public static boolean serviceStarted;
    public static Runnable resetRunnable;
    /**
     * Created on first use and released once no counted press is pending.
     */
    public static PowerManager.WakeLock wakeLock;
    public static Handler resetHandler;

    public static void dispatchCommand(Context context, String str) {
        startMusicService(context, str);
    }

    public static void onCommandHandled() {
        releaseWakeLock();
    }

    public static boolean setServiceStarted(boolean z) {
        serviceStarted = z;
        return z;
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void sendDelayedMessage(Context context, Message message, long delay) {
        // Reference counting is turned off, so repeated acquire calls across presses need only one
        // release.
        if (wakeLock == null) {
            PowerManager.WakeLock newWakeLock = ((PowerManager)
                    context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).
                    newWakeLock(1, "MusicPlayer headset button");
            wakeLock = newWakeLock;
            newWakeLock.setReferenceCounted(false);
        }
        // The 10-second timeout frees the lock even if the pending message is never handled.
        wakeLock.acquire(10000L);
        commandHandler.sendMessageDelayed(message, delay);
    }

    public static boolean handleMediaButton(Context context, Intent intent) {
        if ("android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            if (keyEvent == null) {
                return false;
            }
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();
            // An event time of 0 falls back to the wall clock so the 400 ms comparison still has a
            // value.
            long eventTime = keyEvent.getEventTime() != 0 ?
                    keyEvent.getEventTime() : System.currentTimeMillis();
            String str = null;
            // The headset hook and play/pause both toggle, and both go through click counting
            // below.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    str = "com.muiscdownloadv3.play";
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    str = "com.muiscdownloadv3.pause";
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            str = "com.muiscdownloadv3.togglepause";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            str = "com.muiscdownloadv3.stop";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            str = "com.muiscdownloadv3.skip";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            str = "com.muiscdownloadv3.rewind";
                            break;
                    }
                }
            } else {
                str = "com.muiscdownloadv3.togglepause";
            }
            // Only the first down event of a press is acted on; key releases and auto-repeats from
            // a held key return false.
            if (str != null && action == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    // Clicks more than 400 ms apart start a new sequence
                    if (eventTime - lastClickTime >= 400L) {
                        clickCount = 0;
                    }
                    clickCount++;
                    // Removing the pending message means only the latest count is acted on.
                    commandHandler.removeMessages(2);
                    Message obtainMessage = commandHandler.obtainMessage(2, clickCount, 0, context);
                    // Example: presses at 0, 300 and 550 ms. The first gives count 1 with a 400 ms
                    // delay, the second gives 2 and replaces the pending message, and the third
                    // gives 3, which sends at once so rewind fires and the count restarts.
                    // Stopping after two presses lets skip fire 400 ms after the second.
                    long delay = clickCount < 3 ? 400L : 0L;
                    if (clickCount >= 3) {
                        clickCount = 0;
                    }
                    lastClickTime = eventTime;
                    sendDelayedMessage(context, obtainMessage, delay);
                } else {
                    dispatchCommand(context, str);
                }
                // True for any mapped key on its first down event, including presses whose command
                // is only scheduled for later.
                return true;
            }
        }
        return false;
    }

    public static void releaseWakeLock() {
        // Keeps the lock while another counted press is still queued.
        if (!commandHandler.hasMessages(2) && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static void startMusicService(Context context, String str) {
        try {
            Intent intent = new Intent(context, MusicService.class);
            intent.setAction(str);
            // The intent is sent only when no command went out in the previous 500 ms; on API 26
            // and above it starts a foreground service.
            if (!serviceStarted) {
                serviceStarted = setServiceStarted(true);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
            // Each call cancels the pending reset and posts a new one, so the flag clears 500 ms
            // after the most recent command.
            if (resetHandler != null && resetRunnable != null) {
                resetHandler.removeCallbacks(resetRunnable);
            }
            if (resetHandler == null) {
                // Created on the thread of the first call, and the reset runs on that thread's
                // looper.
                resetHandler = new Handler();
            }
            if (resetRunnable == null) {
                resetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        serviceStarted = setServiceStarted(false);
                    }
                };
            }
            resetHandler.postDelayed(resetRunnable, 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborting an ordered broadcast keeps lower-priority receivers from also reacting to the
        // key.
        if (handleMediaButton(context, intent) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
