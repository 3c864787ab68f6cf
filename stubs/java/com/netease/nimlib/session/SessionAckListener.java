// Stand-in for the IM SDK (not served here): the session's listener in the monitor registry.
package com.netease.nimlib.session;

import com.netease.nimlib.monitor.MonitorConfig;

final class SessionAckListener implements MonitorConfig.Listener {
    final SessionManager manager;

    SessionAckListener(SessionManager manager) {
        this.manager = manager;
    }
}
