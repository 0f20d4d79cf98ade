package com.didi.sdk.push;

/**
 * Base of the registered push config service.
 */
public class BasePushConfigService {
}
