// Stand-in for the IM SDK (not served here): the listeners of the SDK's monitoring.
package com.netease.nimlib.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MonitorRegistry {
    private static final List<MonitorConfig.Listener> listeners = new CopyOnWriteArrayList<>();

    public static void register(MonitorConfig.Listener listener) {
        listeners.add(listener);
    }

    public static void unregister(MonitorConfig.Listener listener) {
        listeners.remove(listener);
    }
}
