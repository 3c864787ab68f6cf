package com.netease.nimlib.net.connection;

import a.a.c.y;
import a.a.c.z;

/**
 * 连接请求监听器
 */
final class ConnectListener implements z {

    final Connector owner;

    ConnectListener(Connector owner) {
        this.owner = owner;
    }

    @Override
    public final void a(a.a.e.a.l future) {
        y cf = (y) future;
        Connector owner = this.owner;
        synchronized (owner) {
            owner.connectFuture = null;
        }
        int state = cf.c_() ? 2 : 0;
        owner.log("on connect completed, state=" + (cf.c_() ? "CONNECTED" : "DISCONNECTED"));
        if (state == 0 && cf.c().c() != null) {
            cf.c().c().toString();
        }
        if (owner.state.get() == 1) {
            if (state == 2) {
                // connected
                // set state and deliver event
                owner.state.set(2);
                // update current channel instance
                synchronized (owner) {
                    owner.channel = cf.c();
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
            cf.c().e();
        }
    }
}
