package com.quadanex.bcommon.util;

import android.util.LruCache;

/**
 * A memory cache of recently used values, the least recently used dropped first.
 */
public final class CacheMemoryUtils {

    private static final int DEFAULT_MAX_COUNT = 256;
    private static final CacheMemoryUtils INSTANCE = new CacheMemoryUtils(DEFAULT_MAX_COUNT);

    private final LruCache<String, Object> cache;

    private CacheMemoryUtils(int maxCount) {
        cache = new LruCache<>(maxCount);
    }

    public static CacheMemoryUtils getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (value != null) {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return cache.get(key);
    }
}
