/*
 * Empty interface. NavigationAdapter.toMapOverlayCallback takes it and returns an EventTag.
 */
package com.didi.common.navigation.callback.map;

public interface NaviCameraCallback {
}
