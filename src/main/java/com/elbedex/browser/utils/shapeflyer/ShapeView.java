package com.elbedex.browser.utils.shapeflyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elbedex.browser.R;

import z4.ShapeSetter;

/**
 * A shape view is used to implement the shape animation.
 */
@SuppressLint("AppCompatCustomView")
public class ShapeView extends ImageView implements ShapeSetter {

    /**
     * Every constructor ends with the heart image, so the view shows a shape even if setShape is
     * never called.
     */
    public ShapeView(Context context) {
        super(context);
        setHeartImage();
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHeartImage();
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHeartImage();
    }

    /**
     * Use default heart shape.
     */
    public final void setHeartImage() {
        setImageResource(R.drawable.ic_heart);
    }

    /**
     * Set shape resource here.
     *
     * @param shapeRes shape resource
     */
    @Override
    public void setShape(int shapeRes) {
        // ShapeFlyer calls this through ShapeSetter. It replaces the heart image set at
        // construction.
        setImageResource(shapeRes);
    }

}
