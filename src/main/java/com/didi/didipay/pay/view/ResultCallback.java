/*
 * A single callback, onComplete, that passes no result back.
 */
package com.didi.didipay.pay.view;

/**
 * Told when the payment result view is done (its button or its countdown).
 */
public interface ResultCallback {
    void onComplete();
}
