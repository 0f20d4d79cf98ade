/*
 * Empty interface, accepted by NavigationAdapter.toPersonalCallback when building a personal-route
 * callback.
 */
package com.didi.common.navigation.callback.route;

public interface RouteHandler {
}
