package com.drasavik.downloadvideoappfree.widget.draggable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import draggable.DraggableListener;

/**
 * A player panel whose first child is the video. Dragging it down minimizes it (the video shrinks
 * by the scale factors into the bottom right corner and the other children hide), dragging up
 * maximizes it again, and a sideways drag of the minimized panel closes it to that side. No drag
 * is taken while a seek is running or in landscape.
 */
public class DraggableView extends RelativeLayout {
    public DraggableListener listener;
    public float xTopViewScaleFactor = 2f;
    public float yTopViewScaleFactor = 2f;
    public boolean minimized;
    public boolean seek;
    public boolean landscape;
    public float downX, downY;
    public final int touchSlop;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public void setXTopViewScaleFactor(float factor) {
        xTopViewScaleFactor = factor;
    }

    public void setYTopViewScaleFactor(float factor) {
        yTopViewScaleFactor = factor;
    }

    public void setTopViewHeight(int height) {
        View top = getChildAt(0);
        if (top == null) return;
        ViewGroup.LayoutParams params = top.getLayoutParams();
        params.height = height;
        top.setLayoutParams(params);
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
    }

    public boolean isSeek() {
        return seek;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public boolean isMaximized() {
        return !minimized;
    }

    public void minimize() {
        View top = getChildAt(0);
        if (top != null) {
            top.setPivotX(top.getWidth());
            top.setPivotY(top.getHeight());
            top.setScaleX(1f / xTopViewScaleFactor);
            top.setScaleY(1f / yTopViewScaleFactor);
            top.setTranslationY(getHeight() - top.getHeight());
        }
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(INVISIBLE);
        minimized = true;
        if (listener != null) listener.onMinimized();
    }

    public void maximize() {
        View top = getChildAt(0);
        if (top != null) {
            top.setScaleX(1f);
            top.setScaleY(1f);
            top.setTranslationX(0);
            top.setTranslationY(0);
        }
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(VISIBLE);
        minimized = false;
        if (listener != null) listener.onMaximized();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (seek || landscape) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getRawY() - downY) > touchSlop
                        || (minimized && Math.abs(event.getRawX() - downX) > touchSlop);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seek || landscape) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            int limit = getWidth() / 4;
            if (minimized && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > limit) {
                if (listener != null) {
                    if (dx < 0) listener.onClosedToLeft();
                    else listener.onClosedToRight();
                }
            } else if (!minimized && dy > touchSlop) {
                minimize();
            } else if (minimized && dy < -touchSlop) {
                maximize();
            }
        }
        return true;
    }
}
