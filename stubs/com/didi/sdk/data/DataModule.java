package com.didi.sdk.data;

/**
 * Stand-in for the SDK's data module mark (not served).
 */
public interface DataModule {
}
