/*
 * Key-value preference contract: typed getters with defaults, puts, and a commit that reports
 * success through CommitCallback.
 */
package com.bralavan.chengxin.base.storage;

public interface PreferenceApi {
    boolean getBoolean(String key, boolean def);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    String getString(String key, String def);

    void commit(PreferenceApi.CommitCallback callback);

    public interface CommitCallback {
        void done(boolean success);
    }
}
