/*
 * Receives one location result: a state code (0 for success in LocationHelper) plus latitude and
 * longitude.
 */
package com.bralavan.chengxin.hybird.hybird;

/**
 * 实现定位回调
 *
 */
public interface LocationCallback {

    void onLocationResult(int state,double latitude,double longitude);

}
