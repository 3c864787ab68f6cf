/*
 * Turns network events into Reconnector actions. Losing the network resets the client, a type
 * change resets it and reconnects at once, and regained availability reconnects at once.
 */
package com.netease.nimlib.net.monitor;

/**
 * 网络状态监听
 */
public final class StateListener implements NetworkMonitor.NetworkChangeListener {
    final Reconnector owner;

    public StateListener(Reconnector owner) {
        this.owner = owner;
    }

    @Override
    public final void onNetworkChanged(int networkStateCode) {
        switch (networkStateCode) {
            case NetworkEvents.Type.UNAVAILABLE: {
                owner.client.reset();
            }
            break;
            case NetworkEvents.Type.CHANGED: {
                // The old client state is dropped before reconnecting over the new network.
                owner.client.reset();
                owner.reconnectNow();
            }
            break;
            case NetworkEvents.Type.AVAILABLE: {
                owner.reconnectNow();
            }
            break;
        }
    }
}
