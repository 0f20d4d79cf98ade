/*
 * Empty callback interface that declares no methods for implementers.
 */
package com.didi.cons.callback;

public interface ConsListener {
}
