/*
 * Service-loaded listener that sets the static received flag on a push message and then removes
 * itself through PushManager.
 */
package com.didi.sdk.push;

@com.didichuxing.foundation.spi.annotation.ServiceProvider
public class PushBootstrapListener implements PushListener {

    static boolean received = false;

    @Override
    public void onPushMessage(PushResult message) {
        received = true;

        // remove bootstrap listener
        PushManager.getInstance().removePushListener(this);
    }
}
