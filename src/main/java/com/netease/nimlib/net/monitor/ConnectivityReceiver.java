/*
 * On each connectivity broadcast, reads the active network and updates the monitor's connected
 * flag and network type. It notifies AVAILABLE or UNAVAILABLE when availability flips, and CHANGED
 * when the link stays up but its type name differs.
 */
package com.netease.nimlib.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统网络广播监听器
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor owner) {
        this.monitor = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean networkAvailable = info != null && info.isAvailable();
            // The type is null whenever no usable network exists.
            String networkType = networkAvailable ? info.getTypeName() : null;
            if (monitor.connected != networkAvailable) {
                monitor.connected = networkAvailable;
                monitor.networkType = networkType;
                if (networkAvailable) {
                    monitor.notifyListener(NetworkEvents.Type.AVAILABLE);
                } else {
                    monitor.notifyListener(NetworkEvents.Type.UNAVAILABLE);
                }
            } else if (monitor.connected && !networkType.equals(monitor.networkType)) {
                monitor.networkType = networkType;
                monitor.notifyListener(NetworkEvents.Type.CHANGED);
            }
        }
    }
}
