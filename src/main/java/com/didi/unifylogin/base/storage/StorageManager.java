/*
 * Keeps one process-wide tag in a single eagerly built instance; the tag is an empty string until
 * setTag replaces it.
 */
package com.didi.unifylogin.base.storage;

/**
 * Names the login SDK's stored data after the host app's tag.
 */
public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();
    private String tag = "";

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
