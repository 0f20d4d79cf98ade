/*
 * Empty interface, accepted by NavigationAdapter.toRouteChangeCallback when building a
 * route-change callback.
 */
package com.didi.common.navigation.callback.route;

public interface RouteStateHandler {
}
