/*
 * Has the same two methods as PoiCallback: a typed result, or an IOException on failure.
 */
package com.sdk.poibase;

import java.io.IOException;

/**
 * The address pages' side of a request: the parsed result, or the failure.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(IOException e);
}
