// Stand-in for the IM SDK (not served here): the network changes NetworkMonitor reports.
package com.netease.nimlib.net.monitor;

public final class NetworkEvents {
    public static final class Type {
        public static final int AVAILABLE = 1;
        public static final int UNAVAILABLE = 2;
        public static final int CHANGED = 3;
    }
}
