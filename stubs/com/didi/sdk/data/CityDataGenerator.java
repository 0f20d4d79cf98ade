package com.didi.sdk.data;

/**
 * Stand-in for the SDK's city data source (not served).
 */
public interface CityDataGenerator {
    int getCityId();
}
