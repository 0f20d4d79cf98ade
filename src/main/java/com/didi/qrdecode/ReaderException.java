/*
 * The package-private constructor keeps subclasses in this package and turns off stack traces and
 * suppression.
 */
package com.didi.qrdecode;

/**
 * 解码失败
 */
public abstract class ReaderException extends Exception {
    ReaderException() {
        super(null, null, false, false);
    }
}
