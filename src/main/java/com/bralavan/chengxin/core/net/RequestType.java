/*
 * Names five request kinds by integer code and maps a code back to its kind, falling back to the
 * POST kind for any unknown code.
 */
package com.bralavan.chengxin.core.net;

public enum RequestType {
    REQUEST_TYPE_GET(1),

    REQUEST_TYPE_GET_DATA(2),

    REQUEST_TYPE_SIMPLE_GET_DATA(3),

    REQUEST_TYPE_POST(4),

    REQUEST_TYPE_POST_FILE(5);

    private int mIntValue;

    RequestType(int intValue) {
        mIntValue = intValue;
    }

    /**
     * Scans values() in order; for example 3 yields REQUEST_TYPE_SIMPLE_GET_DATA, while 0 or 9
     * match nothing and return getDefault().
     */
    public static RequestType mapIntToValue(int value) {
        for (RequestType type : values()) {
            if (value == type.getIntValue()) {
                return type;
            }
        }
        return getDefault();
    }

    public static RequestType getDefault() {
        return REQUEST_TYPE_POST;
    }

    public int getIntValue() {
        return mIntValue;
    }
}
