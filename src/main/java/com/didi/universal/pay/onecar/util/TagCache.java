/*
 * Keeps a process-wide set of string tags in a lazily created singleton: putTag records a name
 * under a fixed prefix, and hasTag later reports whether that name was recorded.
 */
package com.didi.universal.pay.onecar.util;

import java.util.HashMap;

public class TagCache {
    private static TagCache instance;
    private HashMap<String, Object> tags = new HashMap<String, Object>();

    public synchronized static TagCache getInstance() {
        if (instance == null) {
            instance = new TagCache();
        }
        return instance;
    }

    public void putTag(String name) {
        // The stored value is never read; only the presence of the key matters.
        this.tags.put("PAY_CACHE_TAG" + name, 1);
    }

    public boolean hasTag(String name) {
        return this.tags.containsKey("PAY_CACHE_TAG" + name);
    }
}
