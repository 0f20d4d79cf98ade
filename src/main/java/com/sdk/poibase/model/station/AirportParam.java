/*
 * Holds the filters for an airport lookup and flattens them into a query map.
 */
package com.sdk.poibase.model.station;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AirportParam implements Serializable {
    public String acckey;
    public String lang;
    public String subtype = "area";
    //可选为空
    public String area;
    public String productid;
    public String no_key = "1";

    /**
     * subtype and no_key are always put, with the defaults "area" and "1". lang, acckey, productid
     * and area are put only when non-empty. For example, with only lang set to "en", the map holds
     * subtype, lang and no_key.
     */
    public Map<String, Object> getParamMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("subtype", subtype);
        if (!TextUtils.isEmpty(lang)) {
            map.put("lang", lang);
        }
        if (!TextUtils.isEmpty(acckey)) {
            map.put("acckey", acckey);
        }
        if (!TextUtils.isEmpty(productid)) {
            map.put("productid", productid);
        }
        if (!TextUtils.isEmpty(area)) {
            map.put("area", area);
        }
        map.put("no_key", no_key);
        return map;
    }
}
