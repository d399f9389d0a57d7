// Replacement for the Sneaker message bar (com.irozon.sneaker), which no registry here serves, written
// from the app's one caller: a bar with a title on top of a view group, gone after three seconds.
package com.irozon.sneaker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Sneaker {
    private final ViewGroup target;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String title = "";
    private int titleColorRes = android.R.color.white;

    private Sneaker(ViewGroup target) {
        this.target = target;
    }

    public static Sneaker with(ViewGroup target) {
        return new Sneaker(target);
    }

    /** The bar's height in dp. */
    public Sneaker setHeight(int heightDp) {
        height = (int) (heightDp * target.getResources().getDisplayMetrics().density);
        return this;
    }

    public Sneaker setTitle(String title, int colorRes) {
        this.title = title;
        this.titleColorRes = colorRes;
        return this;
    }

    /** Shows the bar, in the given background colour, as the first child of the view group. */
    public void sneak(int backgroundColorRes) {
        Context context = target.getContext();
        TextView bar = new TextView(context);
        bar.setText(title);
        bar.setTextColor(ContextCompat.getColor(context, titleColorRes));
        bar.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, 0, padding, 0);
        target.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bar.postDelayed(() -> target.removeView(bar), 3000);
    }
}
