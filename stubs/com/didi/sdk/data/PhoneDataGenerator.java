package com.didi.sdk.data;

/**
 * Stand-in for the SDK's phone data source (not served).
 */
public interface PhoneDataGenerator {
    String getBrand();

    String getModel();

    String getOs();
}
