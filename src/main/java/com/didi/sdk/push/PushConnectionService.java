/*
 * Exposes BasePushConnectionService unchanged as an implementation marked with the registry
 * annotation.
 */
package com.didi.sdk.push;

@com.didichuxing.foundation.registry.annotation.Registered
public class PushConnectionService extends BasePushConnectionService {

}
