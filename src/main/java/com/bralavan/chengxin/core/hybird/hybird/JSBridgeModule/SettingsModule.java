/*
 * Gives page script a single "open" call that routes the host app to the "/Settings" path.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.core.utils.Navigator;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import org.json.JSONObject;

//JSbridge 之设置相关
@ModuleName(value = "SettingsModule")
public class SettingsModule extends AbstractHybridModule {
    public SettingsModule(BridgeContext bridge) {
        super(bridge);
    }

    //打开设置页
    @ExportedMethod(names = "open")
    public void open(JSONObject data, final CallbackFunction callback) {
        // The data and callback are unused, so the script receives no reply after navigation.
        Navigator.navigate(getActivity(), "/Settings");
    }
}
