/*
 * An AppCompat image view for ShapeFlyer that shows a heart drawable as soon as it is built.
 * ShapeFlyer swaps in the requested drawable through the ShapeSetter interface.
 */
package com.elbedex.browser.utils.shapeflyer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elbedex.browser.R;

import z4.ShapeSetter;

public class AppCompatShapeView extends AppCompatImageView implements ShapeSetter {

    public AppCompatShapeView(Context context) {
        super(context);

        setHeartImage();
    }

    public AppCompatShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHeartImage();
    }

    public AppCompatShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHeartImage();
    }


    /**
     * Use default heart shape.
     */
    public final void setHeartImage() {
        // Each constructor calls this, so the view never starts without an image.
        setImageResource(R.drawable.ic_heart);
    }

    /**
     * Set shape resource here.
     *
     * @param shapeRes shape resource
     */
    @Override
    public void setShape(int shapeRes) {
        // Replaces the default heart. ShapeFlyer calls this before the view is attached.
        setImageResource(shapeRes);
    }
}
