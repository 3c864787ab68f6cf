/*
 * Tracks when packets were last received and sent, and judges on each checkIdle call whether the
 * link is idle. Callers report traffic through markActivity and call checkIdle. Each checkIdle
 * pass that does not report a timeout books a wake-up alarm on a service intent. The first idle
 * pass sends a ping and sets timedOut; the next pass reports a timeout unless a packet was
 * received in between. Subclasses supply the ping and the timeout action.
 */
package com.netease.nimlib.net.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.netease.nimlib.NimApp;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.service.NimService;

/**
 * 心跳包定时调度器
 */
public class KeepAliveTimer {
    String tag;
    long lastReceivedTime;
    long lastSentTime;
    boolean timedOut;

    /**
     * 构造函数
     *
     * @param tag 房间TAG信息
     */
    public KeepAliveTimer(String tag) {
        this.tag = tag;
    }

    /**
     * 标记最近一次收包或发包的时间点
     *
     * @param isIn true标记收包时间，false标记发包时间
     */
    public final void markActivity(boolean isIn) {
        long time = SystemClock.elapsedRealtime();
        if (isIn) {
            lastReceivedTime = time;
            // A received packet clears a pending timeout, so the next check goes back to normal
            // scheduling.
            timedOut = false;
        } else {
            lastSentTime = time;
        }
    }

    /**
     * 检查连接空闲状态，并调度下一次检查
     */
    public final void checkIdle() {
        long now = SystemClock.elapsedRealtime();
        // Set by an earlier pass that sent a ping, so reaching here means no packet has been
        // received since then.
        if (timedOut) {
            NimLog.i("core", "reader idle timeout.");
            onTimeout();
        } else {
            long sentToNow = now - lastSentTime;
            long receivedToNow = now - lastReceivedTime;
            if (sentToNow < 240000L && receivedToNow < 250000L) {
                // just test status
                long delay = Math.min(250000L - receivedToNow, 240000L - sentToNow);
                // schedule next checkIdle()
                scheduleAlarm(NimApp.getContext(), tag, Math.max(delay, 10000L));
            } else {
                // first time do timeout action
                timedOut = true;
                // send a new ping
                sendKeepAlive();
                // schedule next checkIdle()
                scheduleAlarm(NimApp.getContext(), tag, 10000L);
            }
        }
    }

    /**
     * 连接超时回调函数
     */
    protected void onTimeout() {
    }

    /**
     * 发送心跳包
     */
    protected void sendKeepAlive() {
    }

    /**
     * 添加心跳包闹钟
     *
     * @param tag   房间TAG
     * @param delta 定时发包时间
     */
    public static void scheduleAlarm(Context context, String tag, long delta) {
        NimLog.d("service", "start keep alive alarm for " + (tag ==
                null ? "main" : "room#" + tag));
        context = context.getApplicationContext();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            // no alarm
            return;
        }
        PendingIntent restart = PendingIntent.getService(context, 0, NimService.keepAliveIntent(context, tag),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (restart == null) {
            // no restart pending intent
            return;
        }
        // On KitKat and later, set may be deferred and batched by the system, so setExact is used
        // to keep the wake-up on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delta, restart);
        } else {
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delta, restart);
        }
    }
}
