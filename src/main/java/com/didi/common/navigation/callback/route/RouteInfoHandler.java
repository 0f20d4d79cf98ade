/*
 * Empty interface that declares nothing for implementing classes to supply.
 */
package com.didi.common.navigation.callback.route;

public interface RouteInfoHandler {
}
