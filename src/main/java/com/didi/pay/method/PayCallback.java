/*
 * Raw result hook; PayMethod2 turns each call into a PayResponse for the caller.
 */
package com.didi.pay.method;

import java.util.Map;

public interface PayCallback {
    void onResult(int code, String message, Map<String, Object> reserved);
}
