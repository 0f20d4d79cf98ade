/*
 * Empty interface. NavigationAdapter.toMapCameraCallback takes it and returns a
 * NaviCameraListener.
 */
package com.didi.common.navigation.callback.map;

public interface TrafficCallback {

}
