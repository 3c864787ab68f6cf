/*
 * Binds the keep-alive checks to a Connector: a detected timeout is handled as a disconnect, and
 * each ping goes out through the connector as a KeepAliveRequest.
 */
package com.netease.nimlib.net.connection;

import com.netease.nimlib.net.packet.request.KeepAliveRequest;

/**
 * 连接超时定时器
 */
final class KeepAliveTimeoutTimer extends KeepAliveTimer {
    final Connector owner;

    KeepAliveTimeoutTimer(Connector owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    protected final void onTimeout() {
        owner.log("keep alive on timeout");
        owner.handleDisconnect();
    }

    @Override
    protected final void sendKeepAlive() {
        owner.send(new KeepAliveRequest());
    }
}
