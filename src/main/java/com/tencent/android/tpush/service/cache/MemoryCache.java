package com.tencent.android.tpush.service.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One process-wide map. It keeps null values, since PushMd5Prefs caches null on purpose.
 */
public class MemoryCache {
    private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object get(String key) {
        return cache.get(key);
    }

    public static void put(String key, Object value) {
        cache.put(key, value);
    }
}
