/*
 * Empty interface body, so implementers take on no required behavior.
 */
package com.didi.common.navigation.callback.map;

public interface RouteOverlayCallback {


}
