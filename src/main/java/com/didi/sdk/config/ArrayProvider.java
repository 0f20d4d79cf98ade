/*
 * Supplies a string array on demand; ProviderHolder holds one implementation.
 */
package com.didi.sdk.config;

public interface ArrayProvider {
    String[] getValues();
}
