/*
 * Common base of every request param. The constructor records the scene number and, from the
 * context, a device id; subclasses add their own fields on top.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.base.device.DeviceUuid;

import java.io.Serializable;

/**
 * Fields every passport request carries: the scene it is made in and the device it comes from.
 */
public class BaseParam implements Serializable {

    /**
     * Transient, so a serialized and restored param has a null context while scene and deviceId
     * survive.
     */
    private transient Context context;
    private int scene;
    private String deviceId;

    public BaseParam(Context context, int sceneNum) {
        this.context = context;
        this.scene = sceneNum;
        // A null context gives a null deviceId instead of failing.
        this.deviceId = context == null ? null : DeviceUuid.getDeviceUuid(context);
    }

    public int getScene() {
        return scene;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
