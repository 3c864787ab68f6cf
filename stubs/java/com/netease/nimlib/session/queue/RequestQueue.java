// Stand-in for the IM SDK (not served here): requests waiting for their answers, by serial id.
package com.netease.nimlib.session.queue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestQueue {
    private final Map<Short, QueuedRequest> pending = new ConcurrentHashMap<>();

    public boolean add(QueuedRequest request) {
        pending.put(request.getRequest().getHeader().serialId, request);
        return true;
    }

    public QueuedRequest get(short serialId) {
        return pending.get(serialId);
    }

    public QueuedRequest remove(short serialId) {
        return pending.remove(serialId);
    }

    public void reset() {
        pending.clear();
    }

    public void clear() {
        pending.clear();
    }
}
