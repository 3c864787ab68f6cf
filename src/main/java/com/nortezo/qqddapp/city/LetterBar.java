/*
 * Vertical A–Z index bar drawn as 26 equal cells. Touches map the finger's y position to a letter,
 * which is reported only when it changes; every touch action is also forwarded, with cancel
 * reported as up, so a caller can show and hide an overlay.
 */
package com.nortezo.qqddapp.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的 A-Z 字母条：手指按到哪个字母就回调哪个字母
 */
public class LetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener mListener;
    /**
     * -1 while no finger is down, so the first letter touched is always reported.
     */
    private int mCurrentIndex = -1;

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onTouchAction(int action);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Adding a third of the text size to the cell centre lowers the baseline so the glyph
            // sits roughly centred in its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            action = MotionEvent.ACTION_UP;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // E.g. height 520, y 130: 130 / 520 × 26 = 6.5, truncated to 6, which is G.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Clamped because moves keep arriving after the finger leaves the view, with y below 0
            // or past the height.
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (index != mCurrentIndex) {
                mCurrentIndex = index;
                if (mListener != null) {
                    mListener.onLetterChange(LETTERS[index]);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            mCurrentIndex = -1;
        }
        if (mListener != null) {
            mListener.onTouchAction(action);
        }
        // Consuming every event keeps the move and up events coming.
        return true;
    }
}
