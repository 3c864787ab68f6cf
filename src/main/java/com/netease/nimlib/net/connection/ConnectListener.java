/*
 * Handles the end of a Netty connect attempt for its Connector. It clears the pending connect
 * future, then acts only if the connector is still in state 1: on success it stores the new
 * channel, moves to state 2 and tells the listener, and on failure it passes the failure to the
 * connector's disconnect handling. A success that arrives after the connector has left state 1 is
 * closed.
 */
package com.netease.nimlib.net.connection;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * 连接请求监听器
 */
final class ConnectListener implements ChannelFutureListener {

    final Connector owner;

    ConnectListener(Connector owner) {
        this.owner = owner;
    }

    @Override
    public final void operationComplete(ChannelFuture future) {
        synchronized (owner) {
            owner.connectFuture = null;
        }
        // Maps the outcome onto the connector's state codes: 2 on success, 0 on failure.
        int state = future.isSuccess() ? 2 : 0;
        owner.log("on connect completed, state=" + (future.isSuccess() ? "CONNECTED" : "DISCONNECTED"));
        if (state == 0 && future.channel().remoteAddress() != null) {
            future.channel().remoteAddress().toString();
        }
        // Only a connector still waiting in state 1 takes the result; otherwise a late successful
        // channel is closed so no open channel is left unowned.
        if (owner.state.get() == 1) {
            if (state == 2) {
                // connected
                // set state and deliver event
                owner.state.set(2);
                // update current channel instance
                synchronized (owner) {
                    owner.channel = future.channel();
                }
                if (owner.listener != null) {
                    owner.listener.onStateChanged(2);
                }
            } else {
                // 连接失败则进行重连任务调度
                owner.handleDisconnect();
            }
        } else if (state == 2) {
            // 关闭已连接连接
            future.channel().close();
        }
    }
}
