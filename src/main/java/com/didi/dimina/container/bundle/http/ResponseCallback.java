/*
 * Carries either the result or the exception of one server request.
 */
package com.didi.dimina.container.bundle.http;

/**
 * The answer of a bundle server request.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
