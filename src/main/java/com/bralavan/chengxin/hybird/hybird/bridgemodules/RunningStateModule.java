/*
 * Pushes the app's foreground and background state to a web page that has subscribed through
 * "viewIsBackground". The subscription callback is stored, and onRunningInBackground or
 * onRunningInForeground answer it with appState 1 or 0. Until the page subscribes, both
 * notifications do nothing, and the same callback is answered on every change.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import com.didi.onehybrid.b.BridgeCallback;
import com.didi.onehybrid.b.BridgeMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.bralavan.chengxin.hybird.util.HybridPage;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 前后台运行通知桥
 */
@HybridPage(pageName = "RunningStateModule")
public class RunningStateModule extends AbstractHybridModule {
    private BridgeCallback mRunningStateListener;

    public RunningStateModule(BridgeContext hyBridContext) {
        super(hyBridContext);
    }

    @BridgeMethod("viewIsBackground")
    public void setRunningStateChangeListener(JSONObject data, BridgeCallback callback) {
        // A later subscription replaces the earlier one, so only the latest caller is notified.
        mRunningStateListener = callback;
    }

    public void onRunningInBackground() {
        // singletonMap produces {"appState":1} for background, and the foreground case sends 0.
        if (mRunningStateListener != null) mRunningStateListener.respond(
                new JSONObject(Collections.singletonMap("appState", 1)));
    }

    public void onRunningInForeground() {
        if (mRunningStateListener != null) mRunningStateListener.respond(
                new JSONObject(Collections.singletonMap("appState", 0)));
    }
}
