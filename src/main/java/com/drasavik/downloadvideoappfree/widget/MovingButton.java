package com.drasavik.downloadvideoappfree.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * A focusable view that hands the back key to its listener; the listener's answer says whether
 * the key was used.
 */
public class MovingButton extends View {
    public OnKeyBackPressListener listener;

    public interface OnKeyBackPressListener {
        boolean onKeyBackPress();
    }

    public MovingButton(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnKeyBackPressListener(OnKeyBackPressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            return event.getAction() != KeyEvent.ACTION_UP || listener.onKeyBackPress();
        }
        return super.dispatchKeyEvent(event);
    }
}
