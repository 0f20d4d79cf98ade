/*
 * Reports the self-pickup map page's tracking events through the shared Omega logger. Each method
 * builds one named event, attaches its fields and reports it at once. There is no state, so calls
 * may come in any order, and null inputs fall back to 0 or null field values instead of failing.
 */
package com.bralavan.chengxin.mall.map;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * The self-pickup map page's tracking events (page shown, search, submit, the empty view's
 * buttons, the city-change dialog).
 */
public class SiteDataLoader {

    public void trackPageShow(SelfPickupPageParameter param) {
        // A null parameter reports city_id 0.
        CxLogger.getOmegaTool().event("cx_selfpickup_map_sw")
                .put("city_id", param != null ? param.getCityId() : 0)
                .report();
    }

    public void trackSearchClick() {
        CxLogger.getOmegaTool().event("cx_selfpickup_map_search_ck").report();
    }

    /**
     * Whether the submitted site is the one the page opened with.
     */
    public void trackSubmitClick(SelfPickupInfo initialSite, SelfPickupInfo selectedSite) {
        // A missing site reports a null uid.
        String from = initialSite != null ? initialSite.getUid() : null;
        String to = selectedSite != null ? selectedSite.getUid() : null;
        CxLogger.getOmegaTool().event("cx_selfpickup_map_submit_ck")
                .put("from_uid", from)
                .put("to_uid", to)
                .put("changed", (from == null ? to != null : !from.equals(to)) ? 1 : 0)
                .report();
    }

    /**
     * @param button 0 change the pickup point, 1 register as a leader
     */
    public void trackEmptyViewClick(int button) {
        // The button index is passed through unchecked.
        CxLogger.getOmegaTool().event("cx_selfpickup_map_empty_ck").put("button", button).report();
    }

    public void trackCityChangeDialogShow() {
        CxLogger.getOmegaTool().event("cx_selfpickup_map_citychange_sw").report();
    }

    /**
     * @param confirmed 1 confirm, 0 cancel
     */
    public void trackCityChangeDialogClick(String areaName, int confirmed) {
        // Both fields are passed through as given, including a null area name.
        CxLogger.getOmegaTool().event("cx_selfpickup_map_citychange_ck")
                .put("area_name", areaName)
                .put("confirm", confirmed)
                .report();
    }
}
