/*
 * Reads a place name and coordinates from the bridge arguments and shows the navigation dialog for
 * them on the current top activity.
 */
package com.bralavan.chengxin.tinyapp;

import com.didi.dimina.container.util.ValueCallback2;
import com.bralavan.chengxin.env.NavigationDialog;

import java.util.Map;

import org.json.JSONObject;

public class OpenLocationBridge {
    public void openLocation(JSONObject args, ValueCallback2<Map<String, Object>> callback) {
        String name = args.optString("name", "");
        String address = args.optString("address", "");
        // Missing coordinates default to 0, so the dialog opens at latitude 0, longitude 0 instead
        // of failing.
        double latitude = args.optDouble("latitude", 0);
        double longitude = args.optDouble("longitude", 0);
        double scale = args.optDouble("scale", 17);

        NavigationDialog.showNavigationDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "",
                name, 0, 0, latitude, longitude);
    }
}
