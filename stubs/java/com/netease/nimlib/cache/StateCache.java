// Stand-in for the IM SDK (not served here): the SDK's cached states.
package com.netease.nimlib.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StateCache {
    public static final class Holder {
        public static final StateCache INSTANCE = new StateCache();
    }

    private final Map<String, Object> states = new ConcurrentHashMap<>();

    public void clear() {
        states.clear();
    }
}
