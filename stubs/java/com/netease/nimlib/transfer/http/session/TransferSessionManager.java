// Stand-in for the IM SDK (not served here): the HTTP file transfers in progress, by key.
package com.netease.nimlib.transfer.http.session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TransferSessionManager {
    private static final TransferSessionManager instance = new TransferSessionManager();
    public final Object lock = new Object();
    public final Map<String, List<TransferSession>> sessionMap = new HashMap<>();

    public static TransferSessionManager getInstance() {
        return instance;
    }

    public void remove(String key) {
        synchronized (lock) {
            sessionMap.remove(key);
        }
    }
}
