package com.didi.sdk.data;

/**
 * Stand-in for the SDK's device info source (not served).
 */
public interface DeviceInfoProvider {
    String getIMEI();

    String getMacSerialno();

    String getCPUSerialno();

    String getAndroidID();

    String getSUUID();
}
