/*
 * Both static helpers take a MapNotExistApiException and, as written, have empty bodies, so a call
 * has no effect.
 */
package com.didi.common.map.delegate;

import com.didi.common.map.model.throwable.MapNotExistApiException;

public class ApiExceptions {
    public static void swallow(MapNotExistApiException e) {
    }

    public static void rethrow(MapNotExistApiException e) throws MapNotExistApiException {
    }
}
