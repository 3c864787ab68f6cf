/*
 * Edit text that registers itself as its own text watcher and re-checks the right compound
 * drawable after every text change and focus change. The delete icon shows only when one has been
 * set with setDeleteImage, the field has focus and the text is not empty. Lifting a finger over
 * the icon clears the text.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时，右侧显示删除图标，点击清空输入
 */
public class ClearableEditTextWithIcon extends EditText implements TextWatcher {
    private Drawable deleteImage;

    public ClearableEditTextWithIcon(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setDeleteImage(int resId) {
        deleteImage = getResources().getDrawable(resId);
        // setCompoundDrawables uses the bounds as given, so they are set to the intrinsic size;
        // without bounds the icon would not draw.
        deleteImage.setBounds(0, 0, deleteImage.getIntrinsicWidth(), deleteImage.getIntrinsicHeight());
        updateDeleteImage();
    }

    private void updateDeleteImage() {
        // The left, top and bottom drawables are kept; only the right slot is replaced.
        Drawable right = (deleteImage != null && isFocused() && getText().length() > 0) ? deleteImage : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteImage();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDeleteImage();
    }
}
