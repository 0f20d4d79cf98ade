package com.huawei.hms.common;

/**
 * Stand-in for the Huawei mobile services' API error (not served).
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
