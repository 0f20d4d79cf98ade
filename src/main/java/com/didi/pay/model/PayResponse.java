/*
 * A mutable holder with public fields and no checks, so code can hold any int.
 */
package com.didi.pay.model;

import java.util.Map;

/**
 * A pay method's result: code (0 success, 1 failure, 2 cancel, 4 processing, 8 app unavailable),
 * message and extra data.
 */
public class PayResponse {
    public int code;
    public String message;
    public Map<String, Object> data;
}
