/*
 * Builds a parameter map from the address page's param and an optional place, then hands it to
 * ReportEntry.open with the chosen report page type.
 */
package com.sdk.address.report;

import android.app.Activity;

import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the keyreport page for adding a missing place or reporting a wrong one, with the
 * search context of the address page.
 */
public class AddressReporter {

    public static void openReportPage(Activity activity, AddressParam addressParam,
                                      ReportEntry.DetailPageType type, RpcPoi poi) {
        // Nothing opens without an activity or the page's param; a null poi is fine and only
        // leaves out the poi keys.
        if (activity == null || addressParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", addressParam.productid);
        params.put("address_type", addressParam.addressType);
        // city_id is added only when the current address has a city; otherwise the key is absent,
        // not null.
        if (addressParam.currentAddress != null && addressParam.currentAddress.getCity() != null) {
            params.put("city_id", addressParam.currentAddress.getCity().cityId);
        }
        if (poi != null && poi.base_info != null) {
            params.put("poi_id", poi.base_info.poi_id);
            params.put("poi_name", poi.base_info.displayname);
        }
        ReportEntry.open(activity, type, params);
    }
}
