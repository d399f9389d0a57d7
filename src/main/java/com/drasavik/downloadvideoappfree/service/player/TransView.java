/*
 * Turns one-finger drags over a video into seek, volume and brightness changes, each shown in a
 * small floating dialog. onTouch routes down, move and up to onGestureStart, onGestureMove and
 * onGestureEnd. The first move that travels far enough locks the gesture into one mode and records
 * its starting value; every later move is measured from the touch-down point against that value.
 * Volume changes apply at once through AudioManager and brightness through playerView's layout
 * params, while a seek goes to the OnProgressChangeListener only when the finger lifts.
 * setPlayerVideo, setPlayerVideoView and setOnChangeProgress must supply their state before a
 * gesture.
 */
package com.drasavik.downloadvideoappfree.service.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.drasavik.downloadvideoappfree.R;

import listener.OnProgressChangeListener;

public class TransView extends FrameLayout implements View.OnTouchListener{
    public ExoPlayer player;
    public View playerView;

    /**
     * When registered as a touch listener it consumes every event. A cancel hides the dialogs
     * without delivering a pending seek.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onGestureStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onGestureMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onGestureEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideSeekDialog();
                hideVolumeDialog();
                hideBrightnessDialog();
                break;
        }
        return true;
    }
    /**
     * Created lazily on first use and reused for later gestures.
     */
    public Dialog seekDialog, volumeDialog, brightnessDialog;
    public Context context;
    @SuppressLint("ClickableViewAccessibility")
    public TransView(Context context) {
        super(context);
        init(context);
    }
    public TransView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * The not-focusable and not-touchable flags let touches keep reaching the view underneath
     * while a dialog is up, so a drag continues after its dialog appears.
     */
    public Dialog createDialog(View view) {
        Dialog dialog = new Dialog(context, R.style.GestureDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // The overlay window type is set only when this permission check does not return granted
        // and the app can draw overlays. It uses TYPE_APPLICATION_OVERLAY from API 26 and
        // TYPE_SYSTEM_ALERT before.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) != 0) {
            if (Settings.canDrawOverlays(context)) {
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        return dialog;
    }
    /**
     * Touch-down point; every move is measured from here, not from the previous move.
     */
    public float touchStartX, touchStartY;
    public int screenWidth;
    public int screenHeight;
    public AudioManager audioManager;
    /**
     * At most one of the three flags is set during a gesture; onGestureStart clears them all.
     */
    public boolean adjustingVolume;
    public boolean adjustingSeek;
    public boolean adjustingBrightness;
    public int startVolume;
    /**
     * Kept on the 0 to 255 scale, whether read from system settings or scaled up from the window
     * value.
     */
    public float startBrightness;
    /**
     * Player position in milliseconds when seek mode began; seekPosition holds the clamped target.
     */
    public long startPosition;
    public long seekPosition;


    public TextView brightnessText, volumeText, currentTimeText, totalTimeText;
    public ProgressBar brightnessProgress, volumeProgress, seekProgress;
    public ImageView seekIcon, volumeIcon;
    public OnProgressChangeListener onChangeProgress;
    /**
     * Screen size is read once here. onGestureMove swaps to the height in landscape when splitting
     * the left half from the right half.
     */
    public final void init(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }
    public final void onGestureStart(float x, float y) {
        touchStartX = x;
        touchStartY = y;
        adjustingVolume = false;
        adjustingSeek = false;
        adjustingBrightness = false;
    }
    public final void onGestureMove(float x, float y) {
         try {
            float dx = x - touchStartX;
            float dy = y - touchStartY;
            float absDx = Math.abs(dx);
            float absDy = Math.abs(dy);
            // Gestures that start within the status bar height of the top are ignored.
            if (touchStartX <= JZUtils.getScreenWidth(getContext())
                    && touchStartY >= JZUtils.getStatusBarHeight(getContext())) {
                // A mode is chosen only once per gesture. Movement over 5 pixels but under 80 on
                // both axes picks nothing, so the choice is retried on the next move. Horizontal
                // movement of 80 or more wins over vertical.
                if (!adjustingSeek && !adjustingVolume && !adjustingBrightness && (absDx > 5.0f || absDy > 5.0f)) {
                        if (absDx >= 80.0f) {
                            adjustingSeek = true;
                            startPosition = getCurrentPositionWhenPlaying();
                        } else if(absDy >= 80.0f){
                            int w = screenWidth;
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                w = screenHeight;
                            }
                            // The left half of the screen adjusts brightness, the right half
                            // volume.
                            if (touchStartX < w * 0.5f) {
                                adjustingBrightness = true;
                                float tempBrightness = ((WindowManager.LayoutParams) playerView.getLayoutParams()).screenBrightness;
                                // A negative screenBrightness means the window follows the system
                                // level, so the system setting is read instead.
                                if (tempBrightness < 0) {
                                    try {
                                        startBrightness = Settings.System.getInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    startBrightness = tempBrightness * 255;
                                }
                            } else {
                                adjustingVolume = true;
                                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }

                        }
                }

                if (adjustingSeek) {
                    long duration = getDuration();
                    // A drag across the full screen width spans the whole duration. Example:
                    // duration 600000 ms, width 1080, dx 540 gives start + 300000 ms. The result
                    // is kept between 0 and the duration.
                    seekPosition = (int) (startPosition + duration * dx / screenWidth);
                    if (seekPosition > duration) {
                        seekPosition = duration;
                    } else if (seekPosition < 0) {
                        seekPosition = 0;
                    }
                    String totalTimeStr = JZUtils.stringForTime(duration);
                    String currentTimeStr = JZUtils.stringForTime(this.seekPosition);

                    showSeek(dx, currentTimeStr, seekPosition, totalTimeStr, duration);
                }
                if (adjustingVolume) {
                    // Negated so that dragging up raises the volume.
                    dy = -dy;
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    new StringBuilder().append("MAX ").append(max).append(" ").append(startVolume);
                    // A drag of a third of the screen height covers the full range. Example: max
                    // 15, height 1920 and a drag up of 640 give 15*640*3/1920 = 15. With
                    // startVolume 5 the shown percent is 5*100/15 = 33 plus 100, which showVolume
                    // clamps to 100.
                    int deltaV = (int) (max * dy * 3 / screenHeight);
                    // Flag 0 sets the stream without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaV, 0);
                    //dialog中显示百分比
                    int volumePercent = (int)(startVolume * 100 / max + dy * 3 * 100 / screenHeight);
                    showVolume(volumePercent);
                }
                if (adjustingBrightness) {
                    dy = -dy;
                    // Uses the same one-third-of-height scaling on the 0 to 255 scale. Example:
                    // start 128, height 1920 and a drag up of 160 give 255*160*3/1920 = 63.75,
                    // truncated to 63. The window brightness becomes 191/255, about 0.75, and the
                    // shown percent is 50 + 25 = 75.
                    int deltaV = (int) (255* dy * 3 / screenHeight);
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();
                    // The low end is clamped to 0.01, so a drag never sets brightness to 0.
                    // playerView must be a window added through WindowManager, because its params
                    // are cast to WindowManager.LayoutParams and applied with updateViewLayout;
                    // otherwise the exception is caught and printed below.
                    if (((startBrightness + deltaV) / 255) >= 1) {
                        params.screenBrightness = 1;
                    } else if (((startBrightness + deltaV) / 255) <= 0) {
                        params.screenBrightness = 0.01f;
                    } else {
                        params.screenBrightness = (startBrightness + deltaV) / 255;
                    }

                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(playerView, params);
                    int brightnessPercent = (int) (startBrightness  * 100 / 255 + dy * 3 * 100 / screenHeight);
                    showBrightness(brightnessPercent);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Returns 0 when no player is set or the player throws.
     */
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        try {
            if (player != null) {
                position = player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return position;
    }
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void setPlayerVideoView(View playerView){
        this.playerView = playerView;
    }
    public void setPlayerVideo(ExoPlayer player){
        this.player = player;
    }
    /**
     * dataX only picks the icon: positive shows forward, zero or negative shows backward. The bar
     * shows seekTime as a percent of the total, or 0 when the total is not positive; for example
     * 150000 of 600000 gives 25.
     */
    public void showSeek(float dataX, String time, long seekTime, String totalTime, long totalTimeDuration) {
        try {
            if (seekDialog == null) {
                View localView = LayoutInflater.from(context).inflate(R.layout.dialog_seek_progress, null);
                seekProgress = localView.findViewById(R.id.seekProgress);
                currentTimeText = localView.findViewById(R.id.currentTimeText);
                totalTimeText = localView.findViewById(R.id.totalTime);
                seekIcon = localView.findViewById(R.id.seekIcon);
                seekDialog = createDialog(localView);
            }
            if (!seekDialog.isShowing()) {
                seekDialog.show();
            }
            currentTimeText.setText(time);
            totalTimeText.setText(" / " + totalTime);
            int percentDuration =  (int) (totalTimeDuration <= 0? 0 : (100 * seekTime / totalTimeDuration));
            seekProgress.setProgress(percentDuration);

            if (dataX > 0) {
                seekIcon.setBackgroundResource(R.drawable.jz_forward_icon);
            } else {
                seekIcon.setBackgroundResource(R.drawable.jz_backward_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideSeekDialog() {
        if (seekDialog != null) {
            seekDialog.dismiss();
        }
    }
    public final void showVolume(int volumePercent) {
        try {
            if (volumeDialog == null) {
                View localView = LayoutInflater.from(context).inflate(R.layout.dialog_volume_progress, null);
                volumeIcon = localView.findViewById(R.id.volumeIcon);
                volumeText = localView.findViewById(R.id.volumePercent);
                volumeProgress = localView.findViewById(R.id.volumeProgressBar);
                volumeDialog = createDialog(localView);
            }
            new StringBuilder().append(volumeDialog.isShowing()).append("");

            if (!volumeDialog.isShowing()) {
                volumeDialog.show();
            }

            // The muted icon is picked from the unclamped percent, before it is limited to 0 to
            // 100 below.
            if (volumePercent <= 0) {
                volumeIcon.setBackgroundResource(R.drawable.jz_close_volume);
            } else {
                volumeIcon.setBackgroundResource(R.drawable.jz_add_volume);
            }
            if (volumePercent > 100) {
                volumePercent = 100;
            } else if (volumePercent < 0) {
                volumePercent = 0;
            }
            volumeText.setText(volumePercent + "%");
            volumeProgress.setProgress(volumePercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void hideVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }
    @SuppressLint("SetTextI18n")
    public final void showBrightness(int brightnessPercent) {
        try {
            if (brightnessDialog == null) {
                View localView = LayoutInflater.from(context).inflate(R.layout.dialog_brightness_progress, null);
                brightnessText = localView.findViewById(R.id.brightnessText);
                brightnessProgress = localView.findViewById(R.id.brightnessProgress);
                brightnessDialog = createDialog(localView);
            }
            if (!brightnessDialog.isShowing()) {
                brightnessDialog.show();
            }
            if (brightnessPercent > 100) {
                brightnessPercent = 100;
            } else if (brightnessPercent < 0) {
                brightnessPercent = 0;
            }
            brightnessText.setText(brightnessPercent + "%");
            brightnessProgress.setProgress(brightnessPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void hideBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }
    /**
     * The seek is applied only here, on lift. If no listener was set, the call throws, is caught
     * and printed, and the seek is dropped.
     */
    public final void onGestureEnd() {
        try {
            hideSeekDialog();
            hideVolumeDialog();
            hideBrightnessDialog();
            if (adjustingSeek) {
               onChangeProgress.onProgressChange((int)seekPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnChangeProgress(OnProgressChangeListener onChangeProgress) {
        this.onChangeProgress = onChangeProgress;
    }
}
