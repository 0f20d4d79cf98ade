/*
 * Starts the auxiliary controller and launcher once, the first time a push message arrives with
 * code 0.
 */
package com.didi.sdk.push;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理辅助件连接
 */
public class PushAuxiliaryHandler implements PushListener {
    private AtomicBoolean started = new AtomicBoolean(false);

    void startAuxiliaries() {
        // compareAndSet lets only the first caller through, even across threads, so later
        // successful messages start nothing.
        if (started.compareAndSet(false, true)) {
            PushLog.log("BasePushAuxiliaryController", "called");
            new AuxiliaryController().start();
            new AuxiliaryLauncher().start();
        }
    }

    @Override
    public void onPushMessage(PushResult result) {
        if (result.code == 0) {
            startAuxiliaries();
        }
    }
}
