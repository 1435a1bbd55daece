/*
 * Process-wide key-value store backed by a ConcurrentHashMap; entries last only as long as the
 * process.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存数据缓存
 */
public class MemoryCache {
    /**
     * ConcurrentHashMap throws NullPointerException for null keys or values, so putCached cannot
     * store null.
     */
    public final static Map<String, Object> cache = new ConcurrentHashMap<>();

    public static <T> T getCached(String key, T defaultValue) {
        Object value = cache.get(key);
        if (value == null) return defaultValue;
        // Unchecked cast: a wrong type shows up as a ClassCastException where the caller uses the
        // result.
        return (T) value;
    }

    public static void putCached(String key, Object value) {
        cache.put(key, value);
    }

    public static <T> T removeCached(String key) {
        Object remove = cache.remove(key);
        return remove == null ? null : (T)remove;
    }

}
