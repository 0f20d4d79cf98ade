/*
 * A string key-value store: save writes a value under a key and get reads it back.
 */
package com.didi.unifylogin.base.storage;

/**
 * Where the host app wants the account kept; the login SDK's own session is used when none is set.
 */
public interface AccountStore {

    void save(String key, String value);

    String get(String key);
}
