/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.didi.map.route;

public interface NavHint {
}
