/*
 * Timer task that counts ticks on its Reconnector and triggers a reconnect only on chosen ticks,
 * so attempts grow sparser over time.
 */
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
        int attempt = this.owner.retryCount.incrementAndGet();
        int max = this.owner.useShortInterval() ? 16 : 64;
        if (attempt > 0) {
            if (attempt < max << 1) {
                // Below 2×max, reconnects on powers of two (1, 2, 4, 8, 16). After that it
                // reconnects once every max ticks: with max 16, that is ticks 47, 63, 79.
                connect = 0 == (attempt - 1 & attempt);
            } else {
                connect = (attempt % max) == (max - 1);
            }
        }

        if (connect) {
            this.owner.tryReconnect();
        }
    }
}
