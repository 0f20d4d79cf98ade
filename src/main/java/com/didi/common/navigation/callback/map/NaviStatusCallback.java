/*
 * Empty interface with no methods and no constants to implement.
 */
package com.didi.common.navigation.callback.map;

public interface NaviStatusCallback {
}
