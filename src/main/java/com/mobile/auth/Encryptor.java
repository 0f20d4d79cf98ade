/*
 * Base64-encodes bytes into a single line of text. NO_WRAP leaves out the line breaks that the
 * default flags would insert.
 */
package com.mobile.auth;

import android.util.Base64;

/**
 * Wraps a request body for the token answer: the carriers' gateway takes it as Base64 text.
 */
public class Encryptor {

    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
