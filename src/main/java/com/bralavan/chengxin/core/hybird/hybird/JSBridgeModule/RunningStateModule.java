/*
 * Lets a web page register one callback that is told when the app moves to the background
 * (appState 1) or the foreground (appState 0).
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onehybrid.b.ExportedMethod;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import java.util.Collections;

import org.json.JSONObject;

@ModuleName("RunningStateModule")
public class RunningStateModule extends AbstractHybridModule {

    /**
     * Only the latest registration is kept, and it is reused for every change rather than answered
     * once.
     */
    private CallbackFunction mRunningStateListener;

    public RunningStateModule(com.didi.onehybrid.container.BridgeContext webContainer) {
        super(webContainer);
    }

    /**
     * setRunningStateChangeListener
     * 功能：注册Running状态改变的监听器
     */
    @ExportedMethod(names = "viewIsBackground")
    public void setRunningStateChangeListener(JSONObject jsonObject, CallbackFunction callbackFunction) {
        mRunningStateListener = callbackFunction;
    }

    /**
     * Does nothing until a page has registered; onRunningInForeground below behaves the same way.
     */
    public void onRunningInBackground() {
        if (mRunningStateListener != null) {
            mRunningStateListener.onCallBack(new JSONObject(Collections.singletonMap("appState", 1)));
        }
    }

    public void onRunningInForeground() {
        if (mRunningStateListener != null) {
            mRunningStateListener.onCallBack(new JSONObject(Collections.singletonMap("appState", 0)));
        }
    }

}
