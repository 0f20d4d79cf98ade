package com.didi.sdk.cache;

/**
 * Stand-in for the SDK's key/bytes cache type (not served).
 */
public interface Cache {
    Entry getValue(String key);

    void putValue(String key, Entry entry);

    void flush();

    void removeValue(String key);

    class Entry {
        public byte[] data;
    }
}
