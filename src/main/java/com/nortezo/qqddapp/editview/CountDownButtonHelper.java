/*
 * Drives a TextView through a countdown in seconds: start disables it, each tick shows the
 * remaining seconds, and at the end it is re-enabled, shows the given text and notifies the
 * optional listener.
 */
package com.nortezo.qqddapp.editview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮：倒计时期间按钮不可点，显示剩余秒数，结束后恢复原文字
 */
public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private OnFinishListener listener;
    private TextView button;

    /**
     * @param button   需要显示倒计时的按钮
     * @param defaultString 倒计时结束后按钮显示的文字
     * @param max      倒计时秒数
     * @param interval 间隔秒数
     */
    public CountDownButtonHelper(final TextView button, final String defaultString, int max, int interval) {
        this.button = button;
        // Max and interval are seconds; with interval 1, ticks are requested every 990 ms.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms rounds readings just under a whole second up, e.g. 58990 gives 59.
                button.setText((millisUntilFinished + 15) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
