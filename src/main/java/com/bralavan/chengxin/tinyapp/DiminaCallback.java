/*
 * Reports each real tab switch in the mini program container as a tab-click event carrying the new
 * tab's index and page path.
 */
package com.bralavan.chengxin.tinyapp;

import android.app.Application;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.ui.tabbar.BottomTabBar;
import com.bralavan.chengxin.utils.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini program's tab switches, reported as tab clicks.
 */
public class DiminaCallback implements DMConfig.TabSwitchListener {

    private final Application application;

    public DiminaCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onTabSelected(int index, int lastIndex, JSAppConfig.TabBar.TabItem option, BottomTabBar.Tab iTab) {
        // Selecting the tab that is already shown is no switch.
        if (index == lastIndex) {
            return;
        }
        // With no tab item the page is sent as empty text, so the event still goes out. For
        // example, switching from tab 0 to tab 2 sends index 2 with that tab's pagePath.
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("page", option == null ? "" : option.pagePath);
        EventReporter.trackEvent("chengxinyouxuan_tab_ck", params);
    }
}
