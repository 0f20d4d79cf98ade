package com.didi.sdk.push;

/**
 * Base of the registered push connection service.
 */
public class BasePushConnectionService {
}
