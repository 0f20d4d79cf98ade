package com.didi.sdk.push;

import com.didichuxing.foundation.registry.annotation.ServiceProvider;

/**
 * Registered as a service under its own name while keeping all of DefaultPushChannel's behavior.
 */
@ServiceProvider
public class DefaultPushChannel2 extends DefaultPushChannel {

}
