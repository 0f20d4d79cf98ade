/*
 * Service-provider channel that builds its DefaultPushChannel parent on a Push created with
 * argument 2.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class DefaultPushChannel2 extends DefaultPushChannel {

    public DefaultPushChannel2() {
        super(new Push(2));
    }

}
