/*
 * String error codes that bridge and API results store in their code field.
 */
package com.bralavan.chengxin.monitor.b;

public interface ApiConstants {
    interface ErrorCodes {
        String NULL_INPUT = String.valueOf(1001);
        String INVALID_PARAMS = String.valueOf(1002);
    }
}
