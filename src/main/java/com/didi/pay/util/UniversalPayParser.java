/*
 * Copies known keys from a ParamMap's backing map into a new UniversalPayParams, renaming them to
 * that type's fields.
 */
package com.didi.pay.util;

import com.didi.payment.base.util.ParamMap;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import java.util.Map;

public class UniversalPayParser {

    @SuppressWarnings("unchecked")
    public static UniversalPayParams toUniversalPayParams(ParamMap params) {
        Map<String, Object> origin = params.map;
        // A null backing map yields null rather than an empty params object.
        if (origin == null) {
            return null;
        }
        UniversalPayParams upp = new UniversalPayParams();
        // Each cast is unchecked at compile time: a stored value of another type throws
        // ClassCastException at runtime, and an absent key gives null from get.
        upp.wxAppid = (String) origin.get("wxAppID");
        upp.outTradeId = (String) origin.get("outTradeID");

        upp.outToken = (String) origin.get("out_token");
        upp.type = (Integer) origin.get("type");
        upp.bizContent = (String) origin.get("businessContent");
        upp.sign = (String) origin.get("sign");

        upp.signType = (String) origin.get("signType");
        upp.bid = (Integer) origin.get("productLine");
        upp.oid = (String) origin.get("orderID");
        // terminalId is set to 1 whatever the input holds.
        upp.terminalId = 1;
        upp.pageName = (String) origin.get("pageName");

        // payInfo and tradeInfo are passed through as untyped objects, without conversion.
        Object payInfo = origin.get("payInfo");
        Object tradeInfo = origin.get("tradeInfo");
        upp.payInfo = payInfo;
        upp.tradeInfo = tradeInfo;

        return upp;
    }
}
