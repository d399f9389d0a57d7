package com.drasavik.downloadvideoappfree.widget.BigUIChangeAG;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * JiaoZi's standard player with a listener for its buttons. The back button reports backClick;
 * the bottom bar's label (JzvdStd's clarity label, which a one-url source leaves unused) shows the
 * playback speed and reports speedClick.
 */
public class AGVideo extends JzvdStd {

    public interface JzVideoListener {
        void backClick();

        void speedClick();

        void nextClick();

        void selectPartsClick();

        void throwingScreenClick();
    }

    public JzVideoListener jzVideoListener;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJzVideoListener(JzVideoListener listener) {
        jzVideoListener = listener;
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        clarity.setVisibility(VISIBLE);
        speedChange(1.0f);
    }

    // Shows the speed on the label, e.g. 1.5 as "1.5X".
    public void speedChange(float speed) {
        clarity.setText(speed + "X");
    }

    @Override
    protected void clickClarity() {
        if (jzVideoListener != null) {
            jzVideoListener.speedClick();
        }
    }

    @Override
    protected void clickBack() {
        if (jzVideoListener != null) {
            jzVideoListener.backClick();
        } else {
            super.clickBack();
        }
    }
}
