/*
 * Subclass of HeadImageView that adds no behavior of its own; it only forwards the three view
 * constructors, so it loads avatars the same way.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * "我的"页面上的用户头像
 */
public class HeadImageViewTwo extends HeadImageView {

    public HeadImageViewTwo(Context context) {
        super(context);
    }

    public HeadImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
