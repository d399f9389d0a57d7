/*
 * Lets a View take alpha, pivot, rotation, scale and translation by attaching a zero-length
 * Animation. Because the animation fills after, its transformation stays applied. wrap keeps one
 * helper per view in a weak map. Setters that change the geometry save the old bounds, change the
 * field and then invalidate the union of the old and new bounds in the parent. The framework calls
 * applyTransformation, which turns the stored fields into the view's alpha and matrix.
 */
package view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies alpha, pivot, rotation, scale and translation to a View through an
 * Animation that is attached to the View and kept after it ends.
 */
public final class ViewHelperAnimation extends Animation {

 /**
  * Parses the SDK string with Integer.valueOf and compares it with the Honeycomb API level.
  */
 public static final boolean IS_PRE_HONEYCOMB = Integer
   .valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

 /**
  * Weak keys let a view that is no longer used be collected together with its helper.
  */
 public static final WeakHashMap<View, ViewHelperAnimation> HELPERS = new WeakHashMap<View, ViewHelperAnimation>();

 // ハニカム構造対応アニメーション設定　始まり
 /**
  * Returns the helper animation attached to the view, creating and attaching a new
  * one when none is attached.
  * @param view View to be wrapped
  * @return the helper animation of the view
  */
 public static ViewHelperAnimation wrap(final View view) {
  // A stored helper is reused only while it is still the view's current animation. If the view has
  // another animation or none, a new helper is created and attached in its place.
  ViewHelperAnimation helper = HELPERS.get(view);
  if (helper == null || helper != view.getAnimation()) {
   helper = new ViewHelperAnimation(view);
   HELPERS.put(view, helper);
  }
  return helper;
 }

 public final Camera camera = new Camera();
 public final WeakReference<View> viewRef;
 public float alpha;
 public float pivotX;
 public float pivotY;
 public float rotationX;
 public float rotationY;
 public float rotationZ;
 public float scaleX;
 public float scaleY;
 public boolean hasPivot;
 public final RectF preBounds = new RectF();
 public final RectF tempBounds = new RectF();
 public final Matrix matrix = new Matrix();

 public float translationX;
 public float translationY;

 public ViewHelperAnimation(View view) {
  alpha = 1;
  scaleX = 1;
  scaleY = 1;
  // Zero duration with fillAfter keeps the final transformation in effect after the animation
  // ends.
  setDuration(0);
  setFillAfter(true);
  view.setAnimation(this);
  this.viewRef = new WeakReference<View>(view);
 }

 /**
  * Maps the view's local rectangle through the current transform and moves it into parent
  * coordinates with the view's left and top. A negative scale can flip the edges, so they are
  * swapped back to keep left <= right and top <= bottom.
  */
 public final void calculateBounds(final RectF bounds, final View view) {
  bounds.set(0, 0, view.getWidth(), view.getHeight());
  matrix.reset();
  transformMatrix(matrix, view);
  matrix.mapRect(bounds);
  bounds.offset(view.getLeft(), view.getTop());
  if (bounds.right < bounds.left) {
   final float f = bounds.left;
   bounds.left = bounds.right;
   bounds.right = f;
  }

  if (bounds.bottom < bounds.top) {
   final float f = bounds.top;
   bounds.top = bounds.bottom;
   bounds.bottom = f;
  }
 }

 @Override
 public void applyTransformation(final float interpolatedTime, final Transformation t) {
  final View view = viewRef.get();
  if (view != null) {
   t.setAlpha(alpha);
   transformMatrix(t.getMatrix(), view);
  }
 }

 public float getAlpha() {
  return alpha;
 }

 /**
  * Returns 0 once the view has been collected.
  */
 public float getY() {
  final View view = viewRef.get();
  if (view != null) {
   return view.getTop() + translationY;
  }
  return 0;
 }

 public final void invalidateBounds() {
  final View view = viewRef.get();
  if (view == null || view.getParent() == null) {
   return;
  }
  // The union covers both where the view was before the change and where it is now. floor and ceil
  // widen the area to whole pixels so no partly covered pixel is left undrawn.
  final RectF bounds = tempBounds;
  calculateBounds(bounds, view);
  bounds.union(preBounds);
  ((View)view.getParent()).invalidate((int)Math.floor(bounds.left), (int)Math.floor(bounds.top),
    (int)Math.ceil(bounds.right), (int)Math.ceil(bounds.bottom));
 }

 /**
  * Called before a field changes, so preBounds holds the area drawn with the old transform.
  */
 public final void saveBounds() {
  final View view = viewRef.get();
  if (view != null) {
   calculateBounds(preBounds, view);
  }
 }

 /**
  * Alpha does not change the bounds, so only the view itself is invalidated.
  */
 public void setAlpha(final float alpha) {
  if (this.alpha != alpha) {
   this.alpha = alpha;
   final View view = viewRef.get();
   if (view != null) {
    view.invalidate();
   }
  }
 }

 public void setPivotX(final float pivotX) {
  // Setting either pivot turns on hasPivot for both axes. After only setPivotX(10), the y pivot is
  // the stored pivotY, which defaults to 0, not h / 2.
  if (!hasPivot || this.pivotX != pivotX) {
   saveBounds();
   this.hasPivot = true;
   this.pivotX = pivotX;
   invalidateBounds();
  }
 }

 public void setPivotY(final float pivotY) {
  if (!hasPivot || this.pivotY != pivotY) {
   saveBounds();
   this.hasPivot = true;
   this.pivotY = pivotY;
   invalidateBounds();
  }
 }

 public void setScaleX(final float scaleX) {
  if (this.scaleX != scaleX) {
   saveBounds();
   this.scaleX = scaleX;
   invalidateBounds();
  }
 }

 public void setScaleY(final float scaleY) {
  if (this.scaleY != scaleY) {
   saveBounds();
   this.scaleY = scaleY;
   invalidateBounds();
  }
 }

 public void setTranslationY(final float translationY) {
  if (this.translationY != translationY) {
   saveBounds();
   this.translationY = translationY;
   invalidateBounds();
  }
 }

 /**
  * Converts an absolute y into a translation: with top 100, setY(150) sets translationY to 50.
  */
 public void setY(final float y) {
  final View view = viewRef.get();
  if (view != null) {
   setTranslationY(y - view.getTop());
  }
 }

 /**
  * Applies rotation, scale and translation around the pivot to the matrix.
  */
 public final void transformMatrix(final Matrix t, final View v) {
  final float w = v.getWidth();
  final float h = v.getHeight();
  // 中心点計算
  final float px;
  if (hasPivot) {
   px = pivotX;
  } else {
   px = w / 2.0f;
  }
  final float py;
  if (hasPivot) {
   py = pivotY;
  } else {
   py = h / 2.0f;
  }
  // Camera.getMatrix overwrites t, so the rotation replaces what t held. The pre- and
  // post-translate move the pivot to the origin and back, so the view rotates around the pivot.
  // The Z angle is negated.
  final float rx = rotationX;
  final float ry = rotationY;
  final float rz = rotationZ;
  if (rx != 0 || ry != 0 || rz != 0) {
   final Camera c = camera;
   c.save();
   c.rotateX(rx);
   c.rotateY(ry);
   c.rotateZ(-rz);
   c.getMatrix(t);
   c.restore();
   t.preTranslate(-px, -py);
   t.postTranslate(px, py);
  }
  final float sx = scaleX;
  final float sy = scaleY;
  if (sx != 1.0f || sy != 1.0f) {
   t.postScale(sx, sy);
   // postScale scales about the origin. Shifting by -px * (sx - 1) keeps the pivot fixed: with w
   // 200, px 100 and sx 2, x = 100 scales to 200 and moves back to 100.
   t.postTranslate(-(px / w) * ((sx * w) - w), -(py / h) * ((sy * h) - h));
  }
  // Translation is applied last, so rotation and scale never change it.
  t.postTranslate(translationX, translationY);
 }
 //ハニカム構造対応アニメーション設定　終わり
}
