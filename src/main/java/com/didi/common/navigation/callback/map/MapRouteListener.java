/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.didi.common.navigation.callback.map;

public interface MapRouteListener {
}
