/*
 * Holds the departure pin state as one shared mutable instance, written by DeparturePinPresenter
 * and read back by getPinLocation. reset replaces the instance, restoring defaults such as mode -1
 * and showCard true, so callers should fetch getInstance again rather than keep an old reference.
 */
package com.sdk.address.address.confirm.departure;

import com.didi.common.map.model.LatLng;

/**
 * 出发点 pin 状态
 */
public class DepartureStateHolder {
    public int mode = -1;
    public boolean isLocationSet;
    // 最近一次保存的位置
    public LatLng lastLocation;
    public String lastSource;
    // 当前 pin 位置
    public LatLng pinLocation;
    public String pinSource;
    public boolean showCard = true;
    public String sugTag = "";
    public long timestamp;
    public String operation = "";

    private static DepartureStateHolder instance;

    private DepartureStateHolder() {
    }

    public static synchronized DepartureStateHolder getInstance() {
        if (instance == null) {
            instance = new DepartureStateHolder();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = new DepartureStateHolder();
    }
}
