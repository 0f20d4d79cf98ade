/*
 * Factory: each create call builds a new SharedPreferenceStore on the file named by tag.
 */
package com.bralavan.chengxin.base.storage;

public abstract class PreferenceStore implements PreferenceApi {

    public static PreferenceStore create(String tag) {
        return new SharedPreferenceStore(tag);
    }
}
