/*
 * Bridge module with a single exported call, "open", that web pages invoke to navigate from the
 * hosting activity to the "/Settings" route; the parameters and callback it receives are ignored
 * and no reply is sent.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.hybird.util.HybridPage;

import org.json.JSONObject;

/**
 * @Description : 设置的hybird模块
 */
@HybridPage(pageName = "SettingsModule")
public class SettingsModule extends AbstractHybridModule {
    public SettingsModule(BridgeContext hybridableContainer) {
        super(hybridableContainer);
    }

    @ExportedMethod(names = "open")
    public void open(JSONObject param, CallbackFunction callback) {
        RouteNavigator.navigate(getActivity(), "/Settings");
    }
}
