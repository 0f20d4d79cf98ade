/*
 * Empty interface. NavigationAdapter.toMapTrafficCallback takes it and returns an EventMarker.
 */
package com.didi.common.navigation.callback.map;

public interface NaviMarkerCallback {
}
