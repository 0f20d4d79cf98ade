/*
 * Hands out the JDK's basic Base64 decoder unchanged; no encoder or other variant is offered here.
 */
package com.didi.didipay.pay.util;

/**
 * Base64 for the wallet code, with java.util.Base64's decoder API.
 */
public class Base64 {
    public static java.util.Base64.Decoder getDecoder() {
        return java.util.Base64.getDecoder();
    }
}
