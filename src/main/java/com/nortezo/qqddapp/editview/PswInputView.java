/*
 * Collects up to six digits from the soft keyboard and draws six boxed cells, with a dot in each
 * filled one. A touch takes focus and shows the keyboard; onCheckIsTextEditor and
 * onCreateInputConnection let the keyboard attach, and its keys reach onKeyDown, which appends
 * digits, removes the last one on delete and calls the callback when the sixth digit lands. The
 * digits stay until clearResult is called.
 */
package com.nortezo.qqddapp.editview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 六位数字密码输入框：每输入一位显示一个圆点，输满六位回调 InputCallBack
 */
public class PswInputView extends View {

    private static final int MAX_COUNT = 6;

    /**
     * Holds only the digits 0–9, never more than MAX_COUNT of them.
     */
    private StringBuilder result = new StringBuilder();
    private InputCallBack inputCallBack;
    private Paint borderPaint;
    private Paint dotPaint;

    public PswInputView(Context context) {
        this(context, null);
    }

    public PswInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    /**
     * 清空已输入的密码
     */
    public void clearResult() {
        result.setLength(0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for a numeric password layout.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // Not a full editor, so the connection turns committed text into key events that arrive in
        // onKeyDown.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
                invalidate();
            }
            // Delete is consumed even when nothing is entered, so it never reaches the parent.
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (result.length() < MAX_COUNT) {
                // keyCode minus KEYCODE_0 is the digit itself, e.g. KEYCODE_7 appends 7.
                result.append(keyCode - KeyEvent.KEYCODE_0);
                invalidate();
                // Fires only on the step that reaches six; further digits are ignored until the
                // result shrinks.
                if (result.length() == MAX_COUNT && inputCallBack != null) {
                    inputCallBack.onInputFinish(result.toString());
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / MAX_COUNT;
        float height = getHeight();
        for (int i = 0; i < MAX_COUNT; i++) {
            // Each cell is inset one pixel on every side so neighbouring borders do not overlap.
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, height - 1, borderPaint);
            if (i < result.length()) {
                // E.g. width 600, height 100: cells are 100 wide, dots are centred at 50, 150 and
                // so on, with radius 12.5.
                canvas.drawCircle(i * cell + cell / 2, height / 2, Math.min(cell, height) / 8, dotPaint);
            }
        }
    }

    public interface InputCallBack {
        void onInputFinish(String result);
    }
}
