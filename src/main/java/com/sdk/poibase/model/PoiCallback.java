/*
 * The result type is the answer model, such as RpcRecSug for the suggestion calls.
 */
package com.sdk.poibase.model;

import java.io.IOException;

/**
 * The answer of one POI request: the parsed result, or the failure.
 */
public interface PoiCallback<T> {
    void onSuccess(T result);

    void onFailure(IOException e);
}
