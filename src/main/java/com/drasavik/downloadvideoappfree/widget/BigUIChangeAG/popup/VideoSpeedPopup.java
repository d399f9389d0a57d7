package com.drasavik.downloadvideoappfree.widget.BigUIChangeAG.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A column of playback speeds; a tap reports the speed to the listener and closes the popup.
 */
public class VideoSpeedPopup extends PopupWindow {
    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public interface SpeedChangeListener {
        void speedChange(float speed);
    }

    public SpeedChangeListener speedChangeListener;

    public VideoSpeedPopup(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (float speed : SPEEDS) {
            TextView item = new TextView(context);
            item.setText(speed + "X");
            item.setTextColor(Color.WHITE);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                if (speedChangeListener != null) speedChangeListener.speedChange(speed);
                dismiss();
            });
            column.addView(item);
        }
        setContentView(column);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setSpeedChangeListener(SpeedChangeListener listener) {
        speedChangeListener = listener;
    }
}
