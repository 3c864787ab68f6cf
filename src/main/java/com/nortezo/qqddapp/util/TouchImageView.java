/*
 * An ImageView that zooms with a two-finger pinch between 1x and 4x and, while zoomed, pans with
 * one finger; at 1x, touches go to ImageView as usual. The zoom level lives in scale, and the
 * placement in matrix, which replaces FIT_CENTER once the image is zoomed.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片；未放大时点击、长按照常交给 ImageView
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the scale to 1 through 4 and recomputes the step actually applied: at
                // 3.5x a factor of 1.5 would give 5.25, so scale becomes 4 and the matrix grows by
                // 4 / 3.5.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Back at 1x the view returns to FIT_CENTER, which drops any pan.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // On the first zoom the matrix starts from the current fit-centre matrix, so the
                // image does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scale > 1f) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    last.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // No panning during a pinch, but last is still updated so the next move starts
                    // from the finger's position.
                    if (!scaleDetector.isInProgress()) {
                        matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                        setImageMatrix(matrix);
                    }
                    last.set(event.getX(), event.getY());
                    break;
            }
            // Stops parents such as a pager from taking the drag while the image is zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
