/*
 * Draws five stars in a row, each filled or grey according to the score passed to setStar, and
 * redraws on every change.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五角星评分：按分数画出实心星和空心星
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;
    private float star;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setStar(float star) {
        this.star = star;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star gets a square cell as wide as the smaller of the view height and a fifth of
        // the width.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            Path path = starPath(i * size + size / 2, getHeight() / 2f, size / 2);
            // Star i is filled when i + 0.5 <= score, so 3.5 fills four stars and 3.4 fills three;
            // the score is rounded half up to whole stars.
            canvas.drawPath(path, i + 0.5f <= star ? fillPaint : emptyPaint);
        }
    }

    private Path starPath(float cx, float cy, float r) {
        Path path = new Path();
        // Ten points, 36 degrees apart, alternate between the outer radius r and the inner radius
        // 0.4r, starting straight up at -90 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
