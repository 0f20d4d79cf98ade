package com.didi.sdk.data;

/**
 * Stand-in for the SDK's device data source (not served).
 */
public interface DeviceDataGenerator {
    String getDeviceId();

    String getImei();

    String getSuuid();

    String getMac();

    String getCpu();

    String getAndroidId();

    String getUuid();
}
