/*
 * A RelativeLayout overlay that flies small images along paths. Each animateAlongPath call creates
 * a child image view, sizes it to shapeWidth by shapeHeight and adds it. A 2000 ms animator then
 * moves the child along the path with PathMeasure, optionally fades and scales it, and removes it
 * when the animation ends. Size, alpha and scale settings come from XML attributes, which
 * initAttrs reads in every constructor. Paths are built from the layout's current width and
 * height, so they only fit once the layout has been measured.
 */
package com.elbedex.browser.utils.shapeflyer;

import shapepath.ShapePath;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elbedex.browser.R;

import java.util.ArrayList;
import java.util.Random;

import z4.ShapeSetter;
import z4.ViewUtils;

public class ShapeFlyer extends RelativeLayout {

    public int shapeWidth;
    public int shapeHeight;
    /**
     * Filled lazily by addShape. Each path keeps the layout size it was built with.
     */
    public ArrayList<Path> paths;
    public ArrayList<ShapePath> shapeProviders;

    /**
     * default value of start scale.
     */
    public float fromScale = 0.5F;

    /**
     * default value of end scale.
     */
    public float toScale = 0.3F;

    /**
     * default value of start alpha.
     */
    public float fromAlpha = 0.5F;

    /**
     * default value of end alpha.
     */
    public float toAlpha = 0.0F;

    /**
     * These two flags gate the alpha and scale interpolation in the frame listener. Each stays
     * false unless XML turns it on.
     */
    public boolean enableAlpha = false;
    public boolean enableScale = false;

    public ShapeFlyer(Context context) {
        super(context);
        initAttrs(null);
    }

    public ShapeFlyer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ShapeFlyer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Returns boolean of enable alpha.
     * @return if not configured in xml, return false.
     */
    public static boolean isEnableAlpha(ShapeFlyer flyer) {
        return flyer.enableAlpha;
    }

    public static float getFromAlpha(ShapeFlyer flyer) {
        return flyer.fromAlpha;
    }

    public static float getToAlpha(ShapeFlyer flyer) {
        return flyer.toAlpha;
    }

    /**
     * True if scale is configured in xml, otherwise false.
     */
    public static boolean isEnableScale(ShapeFlyer flyer) {
        return flyer.enableScale;
    }

    public static float getFromScale(ShapeFlyer flyer) {
        return flyer.fromScale;
    }

    public static float getToScale(ShapeFlyer flyer) {
        return flyer.toScale;
    }

    private Path getRandomPath() {
        // Requires paths to be non-null and non-empty, because Random.nextInt throws for a bound
        // of zero.
        return paths.get(new Random().nextInt(paths.size()));
    }

    public final void addShape(ShapePath shapePath) {
        if (shapePath != null) {
            // Both values are zero until the view has been laid out, and the provider receives
            // them as they are.
            float width = getWidth();
            float height = getHeight();
            if (paths == null) {
                paths = new ArrayList<>();
            }
            Path path = shapePath.createPath(width, height);
            paths.add(path);
        }
    }

    /**
     * Init attributes to this view.
     *
     */
    public final void initAttrs(AttributeSet attrs) {
        // 40 dp is the fallback size, used when there are no attributes or a size attribute is
        // absent.
        shapeWidth = ViewUtils.dpToPx(40);
        shapeHeight = ViewUtils.dpToPx(40);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShapeFlyer);
            shapeWidth = ta.getDimensionPixelSize(R.styleable.ShapeFlyer_shape_width, shapeWidth);
            shapeHeight = ta.getDimensionPixelSize(R.styleable.ShapeFlyer_shape_height, shapeHeight);
            enableAlpha = ta.getBoolean(R.styleable.ShapeFlyer_enable_alpha, false);
            enableScale = ta.getBoolean(R.styleable.ShapeFlyer_enable_scale, false);

            // These XML fallbacks differ from the field initializers for scale. A view inflated
            // without scale attributes goes from 0.3 to 0.25, while one built in code keeps 0.5 to
            // 0.3.
            fromAlpha = ta.getFloat(R.styleable.ShapeFlyer_from_alpha, 0.5F);
            toAlpha = ta.getFloat(R.styleable.ShapeFlyer_to_alpha, 0.0F);

            fromScale = ta.getFloat(R.styleable.ShapeFlyer_from_scale, 0.3F);
            toScale = ta.getFloat(R.styleable.ShapeFlyer_to_scale, 0.25F);
            // TypedArray is a pooled resource and must be recycled after reading.
            ta.recycle();
        }
    }

    public final void loadShapes() {
        // Does nothing while no providers are set.
        if (shapeProviders != null) {
            for (ShapePath shapePath : shapeProviders) {
                addShape(shapePath);
            }
        }
    }

    /**
     * Fly the shape along the path built by the given provider.
     *
     * @param shapeRes shape draw resource.
     * @param shapePath provider of the path to fly along.
     */
    public void flyShape(int shapeRes, ShapePath shapePath) {
        // The path is built at flight time, so it matches the layout's size at that moment.
        animateAlongPath(shapeRes, shapePath.createPath(getWidth(), getHeight()));
    }

    /**
     * Start a flying animation here.
     *
     * @param path A path object.
     */
    public final void animateAlongPath(int shapeRes, final Path path) {
        // Builds a path from each provider and appends it to paths on every call.
        loadShapes();
        final View target;
        final ShapeSetter shapeSetter;
        // Both view classes implement ShapeSetter, so the code below sets the drawable the same
        // way whichever class is chosen.
        if (ViewUtils.useAppCompatView()) {
            AppCompatShapeView shapeView = new AppCompatShapeView(getContext());
            target = shapeView;
            shapeSetter = shapeView;
        } else {
            ShapeView shapeView = new ShapeView(getContext());
            target = shapeView;
            shapeSetter = shapeView;
        }
        // These are RelativeLayout parameters. The wrap_content values are overwritten at once by
        // the fixed pixel size.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.height = shapeHeight;
        params.width = shapeWidth;
        target.setLayoutParams(params);
        shapeSetter.setShape(shapeRes);
        addView(target);
        // The listener reads the animated fraction, which runs from 0 to 1 over the 2000 ms,
        // rather than the animated value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 0.5F);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Reused on every frame. getPosTan writes x into index 0 and y into index 1.
            private float[] position = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                PathMeasure pathMeasure = new PathMeasure(path, false);
                // For example, with a path 400 px long and a fraction of 0.25, the point lies 100
                // px along the path. setX and setY place the view's top-left corner there.
                pathMeasure.getPosTan(pathMeasure.getLength() * fraction, position, null);
                target.setX(position[0]);
                target.setY(position[1]);
                if (isEnableAlpha(ShapeFlyer.this)) {
                    // Linear blend. For example, from 0.5 to 0.0 at a fraction of 0.5 gives an
                    // alpha of 0.25.
                    target.setAlpha(getFromAlpha(ShapeFlyer.this)
                            + (getToAlpha(ShapeFlyer.this) - getFromAlpha(ShapeFlyer.this)) * fraction);
                }
                if (isEnableScale(ShapeFlyer.this)) {
                    // Both axes get the same factor. With the XML fallbacks, 0.3 to 0.25 at a
                    // fraction of 0.5 gives 0.275.
                    target.setScaleX(getFromScale(ShapeFlyer.this)
                            + (getToScale(ShapeFlyer.this) - getFromScale(ShapeFlyer.this)) * fraction);
                    target.setScaleY(getFromScale(ShapeFlyer.this)
                            + (getToScale(ShapeFlyer.this) - getFromScale(ShapeFlyer.this)) * fraction);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator also calls this after a cancel, so the temporary child is removed
                // either way and children do not pile up in the layout.
                removeView(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }
}
