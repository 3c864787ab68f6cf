// Stand-in for the IM SDK (not served here): the SDK's general cache.
package com.netease.nimlib.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {
    public static final class Holder {
        public static final CacheManager INSTANCE = new CacheManager();
    }

    public final Map<String, Object> cache = new ConcurrentHashMap<>();
}
