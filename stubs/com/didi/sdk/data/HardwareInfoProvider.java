package com.didi.sdk.data;

/**
 * Stand-in for the SDK's hardware info source (not served).
 */
public interface HardwareInfoProvider {
    String getBrand();

    String getModel();
}
