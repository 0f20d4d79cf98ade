/*
 * Wraps PhoneTokenManager behind a lazily created singleton. init2 starts that manager with the
 * context and a null second argument, and getDeviceId2 reads the device id back from it.
 */
package com.didi.security.uuid.device;

import android.content.Context;

import com.didi.security.device.PhoneTokenManager;

public class DeviceIdHolder {

    public static DeviceIdHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final DeviceIdHolder INSTANCE = new DeviceIdHolder();
    }

    public synchronized void init2(Context context) {
        PhoneTokenManager.getInstance().init(context, null);
    }

    public String getDeviceId2() {
        return PhoneTokenManager.getInstance().getDeviceId();
    }
}
