/*
 * The bridge methods turn page calls into events that UpdateUIHandler dispatches on the container.
 * initEntrance parses the buttons into ShareEntry objects and sends them as the event parameter.
 * The show, invoke and hide calls send the page's callback instead, so the host can answer the
 * page later.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.hybird.hybird.share.ShareEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page's share entrance: its buttons are kept by the page's host, which shows them as the
 * share panel when the page invokes the entrance.
 */
public class ShareEntranceModule extends AbstractHybridModule {

    public ShareEntranceModule(BridgeContext container) {
        super(container);
    }

    /** Keeps the entrance buttons of {"buttons": [...]} on the host. */
    public void initEntrance(JSONObject data, CallbackFunction callback) {
        List<ShareEntry> entries = new ArrayList<>();
        // Null data or a missing "buttons" array gives an empty list, which is still dispatched.
        JSONArray buttons = data == null ? null : data.optJSONArray("buttons");
        if (buttons != null) {
            for (int n = 0; n < buttons.length(); n++) {
                JSONObject button = buttons.optJSONObject(n);
                // Array elements that are not JSON objects are skipped.
                if (button != null) {
                    entries.add(ShareEntry.fromJson(button));
                }
            }
        }
        dispatch("init_entrance", entries);
        // The page is answered with an empty object once the event has been dispatched.
        invokeCallback("initEntrance", callback, new JSONObject());
    }

    public void showEntrance(JSONObject data, CallbackFunction callback) {
        // The data argument is not read; only the callback goes to the host.
        dispatch("show_entrance", callback);
    }

    /** Shows the share panel; the share result reaches the callback. */
    public void invokeEntrance(JSONObject data, CallbackFunction callback) {
        dispatch("invoke_entrance", callback);
    }

    public void hideEntrance(CallbackFunction callback) {
        dispatch("hide_entrance", callback);
    }

    private void dispatch(String event, Object param) {
        // With no handler the event is dropped. initEntrance still answers the page in that case.
        UpdateUIHandler handler = getHybridContainer().getUpdateUIHandler();
        if (handler != null) {
            handler.dispatch(event, param);
        }
    }
}
