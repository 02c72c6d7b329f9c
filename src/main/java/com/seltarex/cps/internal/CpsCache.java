/*
 * Keeps CPS results under string keys in one lazily made instance; every access locks that
 * instance, so callers on any thread share one map.
 */
package com.seltarex.cps.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache for CPS results, shared by the whole process and lost with it.
 */
public class CpsCache {

    private static CpsCache instance;

    private final Map<String, Object> entries = new HashMap<String, Object>();

    /**
     * Static and synchronized, so the lock is the class and two threads asking at once still get
     * the same instance.
     */
    public static synchronized CpsCache getInstance() {
        if (instance == null) {
            instance = new CpsCache();
        }
        return instance;
    }

    private CpsCache() {
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    /**
     * Tells a key stored with a null value apart from an absent key, which get alone cannot do.
     */
    public synchronized boolean has(String key) {
        return entries.containsKey(key);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
