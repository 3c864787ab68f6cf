// Stand-in for the IM SDK (not served here): the SDK's monitoring switch (off in the stand-in).
package com.netease.nimlib.monitor;

public final class MonitorConfig {
    public interface Listener {
    }

    public static boolean isEnabled() {
        return false;
    }
}
