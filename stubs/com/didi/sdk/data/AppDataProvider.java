package com.didi.sdk.data;

/**
 * Stand-in for the SDK's app data source (not served): the scope the app's stored ids belong to
 * ("-1" or null for none).
 */
public interface AppDataProvider {
    String getScopeId();
}
