/*
 * Writes the code of each push result to the push log under the PushConfigService tag, and does
 * nothing else.
 */
package com.didi.sdk.push;

/**
 * Base of the registered push config service, a PushListener that logs each push result.
 */
public class BasePushConfigService implements PushListener {

    @Override
    public void onPushMessage(PushResult result) {
        PushLog.log("PushConfigService", "push result " + result.code);
    }
}
