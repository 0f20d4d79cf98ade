package com.didi.sdk.data;

/**
 * Stand-in for the SDK's data provider lookup (not served): the provider of a data type, found as
 * the data loader finds it.
 */
public class DataProviders {
    public static <T> T get(Class<T> type) {
        return DataLoader.load(type);
    }
}
