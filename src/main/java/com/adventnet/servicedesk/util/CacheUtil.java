/*
 * Holds one process-wide map of named objects. A later add replaces the earlier value for that
 * key, and a key never added reads as null.
 */
package com.adventnet.servicedesk.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The product's in-memory cache.
 */
public class CacheUtil {

    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static Object getFromCache(String key) {
        return cache.get(key);
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null key or value.
     */
    public static void addToCache(String key, Object value) {
        cache.put(key, value);
    }
}
