/*
 * An image view that keeps its own Matrix, mapping the drawable onto view coordinates, and
 * rewrites it for every gesture. ScaleGestureDetector feeds pinches into zoomBy. GestureDetector
 * handles single taps, double taps and drags. Every change ends with fixBounds and then
 * setImageMatrix. fitImage rebuilds the base fit whenever the drawable or the size changes, which
 * also discards any zoom. onTouchEvent decides, per gesture, whether the parent may steal the
 * touch stream.
 */
package com.daldania.app.common.common.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，单击照常触发点击事件。
 * 图片先整张居中显示；放大后拖到左右边缘时交还给外层 ViewPager 翻页。
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * This limit is relative to the fitted size. With mBaseScale 0.5 the largest absolute scale is
     * 2.0.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * This factor multiplies the current scale and is still capped by MAX_ZOOM.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Only uniform scales and translations are ever applied, so MSCALE_X holds the current scale.
     */
    private Matrix mMatrix;
    // Scale at which the whole image fits the view; zooming never goes below it.
    private float mBaseScale = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        // MATRIX scale type is needed, or the framework ignores the matrix passed to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps GestureDetector delivering the taps and scrolls of
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap is confirmed only after the double-tap timeout, so the first tap of a
                // double tap does not fire a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is running, scaling alone moves the image. At the fitted size the
                // image stays still and returns false.
                if (mScaleDetector.isInProgress() || !isZoomed()) {
                    return false;
                }
                RectF rect = getImageRect();
                // At a side edge a horizontal drag belongs to the pager again.
                boolean atEdge = (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth());
                // Only a mostly horizontal drag is handed over. A vertical drag at the side edge
                // keeps panning.
                if (atEdge && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Allowing interception here lets the pager take the next move event and turn
                    // the page.
                    disallowParentIntercept(false);
                    return false;
                }
                // The distances are negated so the image follows the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the super constructor too, before the matrix exists.
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height first become non-zero here, so an image set before layout is fitted at
        // this point.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The decision is made at first touch or when a second finger lands. A zoomed image or a
        // pinch keeps the events, while a single-finger drag at the fitted size is left to the
        // parent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
            disallowParentIntercept(isZoomed() || event.getPointerCount() > 1);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 整张图居中显示
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        mMatrix.reset();
        // A drawable with no intrinsic size, such as a colour, reports -1. With no size or no
        // layout yet, the matrix stays identity and the base scale is 1.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // For example, a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54. The
            // image is drawn at 1080x540 and shifted down by 690 px.
            mBaseScale = Math.min((float) w / dw, (float) h / dh);
            mMatrix.postScale(mBaseScale, mBaseScale);
            mMatrix.postTranslate((w - dw * mBaseScale) / 2f, (h - dh * mBaseScale) / 2f);
        } else {
            mBaseScale = 1f;
        }
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Nothing to zoom until an image with a size is shown.
        if (getImageRect().isEmpty()) {
            return;
        }
        float scale = getCurrentScale();
        // For example, with base 0.54, current 1.5 and factor 2, the raw target of 3.0 is capped
        // at 2.16. Pinching inward can never go below 0.54.
        float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_ZOOM));
        // postScale multiplies the existing scale, so it is given the ratio. In the example above
        // that is 2.16 / 1.5 = 1.44.
        float real = target / scale;
        // Scaling about the focus point keeps the spot under the fingers fixed.
        mMatrix.postScale(real, real, focusX, focusY);
        fixBounds();
        setImageMatrix(mMatrix);
    }

    /**
     * 图片比视图小的方向居中，比视图大的方向不留空白
     */
    private void fixBounds() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        // On an axis narrower than the view, the image is centred. On a wider axis, a gap at one
        // side is closed. For example, a 2000 px wide image with rect.left at 50 is shifted by
        // -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // mapRect turns the drawable's bounds into view coordinates. With no drawable the rect
            // stays empty.
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // This reading is valid only while the matrix holds no rotation or skew.
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float rounding after a zoom is clamped back to mBaseScale.
        return getCurrentScale() > mBaseScale * 1.01f;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
