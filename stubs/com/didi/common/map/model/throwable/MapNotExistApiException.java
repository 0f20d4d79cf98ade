// Stand-in for the map SDK's "vendor lacks this call" exception (com.didi.common.map, not served).
package com.didi.common.map.model.throwable;

public class MapNotExistApiException extends Exception {
    public MapNotExistApiException(String message) {
        super(message);
    }
}
