/*
 * Method-less interface that serves only as a type for implementers.
 */
package com.didi.common.navigation.callback.route;

public interface RouteEventHandler {
}
