/*
 * A button that, on each click, first runs the listener given to setOnClickListener and then
 * starts a countdown. The countdown keeps it disabled and shows the remaining seconds until it
 * resets to the idle text. A static map keyed by the host Context's class name holds the end time
 * from onDestroy until onCreate resumes it, so the host must call both from its lifecycle.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码的倒计时按钮：点击后先执行设置的点击事件，再倒计时，倒计时中不可点击
 */
public class TimeButton extends Button implements View.OnClickListener {
    // 离开界面时还没走完的倒计时，按界面记下结束时间，回到界面时接着走
    private static Map<String, Long> endTimes = new HashMap<>();

    /**
     * Countdown length in milliseconds, 60 seconds by default.
     */
    private long lenght = 60 * 1000;
    private String textAfter = "秒后重新获取";
    private String textBefore = "点击获取验证码";
    private OnClickListener mOnclickListener;
    private CountDownTimer timer;
    private long endTime;

    public TimeButton(Context context) {
        super(context);
        // The button is its own real click listener; the overridden setOnClickListener only stores
        // the caller's listener to run first.
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnclickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
        start(lenght);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // While a countdown is running, the button stays disabled whatever the caller asks.
        super.setEnabled(enabled && timer == null);
    }

    private void start(long millis) {
        super.setEnabled(false);
        // The end time is on the elapsed-realtime clock, which counts from boot and does not move
        // when the wall clock is changed.
        endTime = SystemClock.elapsedRealtime() + millis;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so 59001 ms shows 60 and 59000 shows 59.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                // Cleared before setEnabled(true) so the override lets the enable through.
                timer = null;
                setText(textBefore);
                setEnabled(true);
            }
        };
        setText((millis + 999) / 1000 + textAfter);
        timer.start();
    }

    /**
     * 界面创建时调用：接着走上次离开时没走完的倒计时
     */
    public void onCreate(Bundle bundle) {
        // remove makes each stored end time usable at most once; a countdown that ended while the
        // screen was gone is dropped.
        Long endTime = endTimes.remove(getContext().getClass().getName());
        if (endTime != null && endTime > SystemClock.elapsedRealtime()) {
            start(endTime - SystemClock.elapsedRealtime());
        }
    }

    /**
     * 界面销毁时调用：停止倒计时并记下它的结束时间
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            endTimes.put(getContext().getClass().getName(), endTime);
        }
    }

    public TimeButton setTextAfter(String text) {
        textAfter = text;
        return this;
    }

    public TimeButton setTextBefore(String text) {
        textBefore = text;
        if (timer == null) {
            setText(text);
        }
        return this;
    }

    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }
}
