/*
 * Receives a named action together with a map of parameters for each reported event.
 */
package com.didi.qr.event;

import java.util.Map;

public interface EventCallback {
    void onEvent(String action, Map<String, Object> params);
}
