package com.netease.nimlib.net.monitor;

import java.util.TimerTask;

/**
 * 异步重连任务
 */
final class ReconnectTask extends TimerTask {
    final Reconnector owner;

    ReconnectTask(Reconnector owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean connect = false;
        int retryInterval = this.owner.retryCount.incrementAndGet();
        int Max = this.owner.useShortInterval() ? 16 : 64;
        if (retryInterval > 0) {
            if (retryInterval < Max << 1) {
                connect = 0 == (retryInterval - 1 & retryInterval);
            } else {
                connect = (retryInterval % Max) == (Max - 1);
            }
        }

        if (connect) {
            this.owner.tryReconnect();
        }
    }
}
