/*
 * Identity codec for stored values: encode and decode both return their argument, so any value
 * round-trips exactly and null stays null.
 */
package com.mobile.auth;

/**
 * The codec of the SDK's stored values. Its scheme is not part of this tree and is not rebuilt:
 * values pass through unchanged, which is what the preferences' round trip needs.
 */
public class StringCodec {

    public static String encode(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }
}
