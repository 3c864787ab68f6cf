/*
 * Holds the last known network state, which ConnectivityReceiver writes, and forwards each change
 * code to an optional listener. The receiver field is built bound to this monitor; this class does
 * not register it itself.
 */
package com.netease.nimlib.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.netease.nimlib.log.NimLog;

/**
 * 网络状态监控
 */
public final class NetworkMonitor {
    public String networkType;
    public boolean connected;
    public Context context;
    public BroadcastReceiver receiver = new ConnectivityReceiver(this);
    NetworkChangeListener listener;

    /**
     * 创建网络监测对象
     *
     * @param context  上下文
     * @param listener 变更监听器
     */
    public NetworkMonitor(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs after the receiver has updated connected and networkType, so the listener and the log
     * see the new values; the type is logged only while connected.
     */
    final void notifyListener(final int networkStateCode) {
        if (listener != null) {
            listener.onNetworkChanged(networkStateCode);
        }
        if (connected) {
            NimLog.i("core", "network type changed to: " + networkType);
        }
    }

    /**
     * 网络状态变更监听器
     */
    public interface NetworkChangeListener {

        /**
         * 回调函数
         *
         * @param networkStateCode 网络状态码
         */
        void onNetworkChanged(int networkStateCode);
    }
}
