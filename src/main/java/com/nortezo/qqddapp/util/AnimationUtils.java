/*
 * Gives a view press feedback by dimming it on touch down and restoring it on up or cancel.
 */
package com.nortezo.qqddapp.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件的触摸效果
 */
public class AnimationUtils {

    /**
     * 按下时变暗，抬起或取消时恢复
     *
     * @param view    控件
     * @param isClick 为 true 时触摸事件继续交给控件，点击照常响应
     */
    public static void addTouchDrak(View view, final boolean isClick) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // When isClick is true this returns false, so the view's own handling, and its
                // click, still runs. The view must then consume DOWN itself (be clickable) to
                // receive the UP or CANCEL that restores the alpha. When isClick is false every
                // event is consumed and clicks never fire.
                return !isClick;
            }
        });
    }
}
