/*
 * Draws a list of strings as a vertical wheel, with the selected entry centred, larger and black,
 * and the others grey above and below it. Dragging shifts the rows by mMoveLen, and each time the
 * shift passes half a row the selection steps by one and the shift drops by a whole row. Lifting
 * the finger snaps back to the selected row, and getData returns it.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，中间一行是选中项
 */
public class PickerView extends View {
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private float mLastDownY;
    /**
     * Drag offset in pixels that has not yet turned into selection steps.
     */
    private float mMoveLen;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mDataList = data;
        // Starts in the middle, so 7 items select index 3.
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    public String getData() {
        return mDataList.get(mCurrentSelected);
    }

    private float rowHeight() {
        // One row is 40dp, in pixels.
        return getResources().getDisplayMetrics().density * 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = 0; i < mDataList.size(); i++) {
            // Row i sits (i - selected) rows from the centre, so with 3 selected, row 5 is two
            // rows below it.
            float y = centerY + (i - mCurrentSelected) * row;
            boolean selected = i == mCurrentSelected;
            mPaint.setColor(selected ? Color.BLACK : Color.GRAY);
            mPaint.setTextSize(row * (selected ? 0.5f : 0.4f));
            // Shifting by half of ascent plus descent centres the glyphs on y instead of using y
            // as the baseline.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float row = rowHeight();
                // With a 120 px row, a downward offset of 70 passes 60, so the selection moves up
                // one and the offset becomes -50; the loops stop at either end of the list.
                while (mMoveLen > row / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= row;
                }
                while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mMoveLen = 0;
                invalidate();
                break;
        }
        // Always consumes the event, so the move and up events of the gesture keep arriving here.
        return true;
    }
}
