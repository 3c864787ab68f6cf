/*
 * Builds a white, centered text button and installs it as the action bar's custom view at the
 * right edge. The overloads resolve a string resource and attach a click listener. Each call
 * replaces any custom view the bar already had.
 */
package com.netease.nim.uikit.common.util.sys;

import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;

/**
 * 标题栏右侧的文字按钮
 */
public class ActionBarUtil {
    public static TextView addRightClickableTextViewOnActionBar(TActionBarActivity activity, int strResId, View.OnClickListener listener) {
        return addRightClickableTextViewOnActionBar(activity, activity.getString(strResId), listener);
    }

    public static TextView addRightClickableTextViewOnActionBar(TActionBarActivity activity, String str, View.OnClickListener listener) {
        TextView textView = addRightClickableTextViewOnActionBar(activity, str);
        if (textView != null) {
            textView.setOnClickListener(listener);
        }
        return textView;
    }

    public static TextView addRightClickableTextViewOnActionBar(TActionBarActivity activity, String str) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Returns null for an activity without an action bar, and the listener overload then
        // attaches nothing.
        if (actionBar == null) {
            return null;
        }
        TextView textView = new TextView(activity);
        textView.setText(str);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        // Ten dp of side padding, converted with ScreenUtil; e.g. at density 3 that is 30 pixels.
        textView.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
        actionBar.setCustomView(textView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // Without this flag the custom view would be set but not shown.
        actionBar.setDisplayShowCustomEnabled(true);
        return textView;
    }
}
