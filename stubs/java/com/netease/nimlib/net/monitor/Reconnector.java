// Stand-in for the IM SDK (not served here): brings the link back. It registers NetworkMonitor's receiver for
// connectivity changes, and after a drop runs ReconnectTask every second on a timer.
package com.netease.nimlib.net.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nimlib.session.link.LinkClient;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class Reconnector {
    private static final long PERIOD = 1000L;
    final AtomicInteger retryCount = new AtomicInteger();
    final LinkClient client;
    private NetworkMonitor monitor;
    private Timer timer;

    public Reconnector(LinkClient client) {
        this.client = client;
    }

    public synchronized void start(Context context) {
        if (monitor != null) {
            return;
        }
        monitor = new NetworkMonitor(context.getApplicationContext(), new StateListener(this));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        monitor.connected = info != null && info.isAvailable();
        monitor.networkType = monitor.connected ? info.getTypeName() : null;
        monitor.context.registerReceiver(monitor.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        cancelTimer();
        if (monitor != null) {
            monitor.context.unregisterReceiver(monitor.receiver);
            monitor = null;
        }
    }

    public synchronized void onDisconnected() {
        cancelTimer();
        retryCount.set(0);
        timer = new Timer("Reconnect", true);
        timer.schedule(new ReconnectTask(this), PERIOD, PERIOD);
    }

    public synchronized void onConnected() {
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    boolean useShortInterval() {
        NetworkMonitor current = monitor;
        return current != null && current.connected;
    }

    void tryReconnect() {
        client.reconnect();
    }

    void reconnectNow() {
        retryCount.set(0);
        tryReconnect();
    }
}
