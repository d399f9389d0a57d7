// Replacement for the keijumt PasswordView (com.keijumt.passwordview), which no registry here serves,
// written from the app's caller (vault PasswordView, which feeds it digits from its own keypad):
// a PIN entry of four digits drawn as circles (filled for each digit entered). The fourth digit
// reports the input to the ActionListener; correctAnimation() / incorrectAnimation() end with
// onEndJudgeAnimation(), and the caller then resets or moves on.
package com.keijumt.passwordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PasswordView extends View {
    private static final int LENGTH = 4;
    private static final int JUDGE_MILLIS = 300;

    private final StringBuilder input = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionListener listener;
    private int color = Color.DKGRAY;

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /** Adds a digit; the last one reports the whole input. Digits past the last are ignored. */
    public void appendInputText(String text) {
        if (input.length() >= LENGTH) return;
        input.append(text);
        invalidate();
        if (input.length() == LENGTH && listener != null) {
            listener.onCompleteInput(input.toString());
        }
    }

    public void removeInputText() {
        if (input.length() == 0) return;
        input.deleteCharAt(input.length() - 1);
        invalidate();
    }

    public void reset() {
        input.setLength(0);
        color = Color.DKGRAY;
        invalidate();
    }

    public void correctAnimation() {
        judge(Color.GREEN);
    }

    public void incorrectAnimation() {
        judge(Color.RED);
    }

    private void judge(int judgeColor) {
        color = judgeColor;
        invalidate();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onEndJudgeAnimation();
        }, JUDGE_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) LENGTH;
        float radius = Math.min(step, getHeight()) / 4f;
        paint.setColor(color);
        paint.setStrokeWidth(radius / 4f);
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(i < input.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
