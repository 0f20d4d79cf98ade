package com.didi.sdk.store;

import androidx.collection.LruCache;

/**
 * A synchronized LRU of at most 32 entries. Each entry records a TTL and creation time; get treats
 * an entry as gone once a non-negative TTL (in milliseconds) has passed since it was put.
 */
class MemoryCache<T> {
    private LruCache<String, Entry> cache = new LruCache<String, Entry>(32);

    public MemoryCache() {
    }

    public void put(String key, T v, long expire) {
        Entry e = new Entry(v, expire);
        synchronized (cache) {
            cache.put(key, e);
        }
    }

    public void remove(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    /**
     * Returns null for a missing key, an expired entry and a stored null value.
     */
    public T get(String key) {
        Entry e = getEntry(key);
        return e == null || (e.ttl >= 0 && System.currentTimeMillis() - e.createdAt >= e.ttl) ? null : e.value;
    }

    private Entry getEntry(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    private class Entry {
        public Entry(T v, long expire) {
            value = v;
            ttl = expire;
            createdAt = System.currentTimeMillis();
        }

        public T value;

        private long createdAt;
        private long ttl;
    }
}
