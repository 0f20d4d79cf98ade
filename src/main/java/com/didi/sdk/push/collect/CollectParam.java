/*
 * A plain key/value pair that collectCid adds to the upload map, replacing any built key of the
 * same name.
 */
package com.didi.sdk.push.collect;

public class CollectParam {
    public String key;
    public String value;

    public CollectParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
