package com.didi.universal.pay.biz.hybird;

import android.app.Activity;
import android.content.Intent;

import com.didi.commoninterfacelib.web.IPlatformWebPage;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.util.HashMap;

/**
 * Stand-in for the universal pay SDK's coupon page intent: the page's "selectedCoupon" call
 * closes it with the chosen coupon under "para_coupons_select".
 */
public class UniversalCouponsIntent extends WebActivityIntent {
    @Override
    public HashMap<String, IPlatformWebPage.JsFunction> getJsFunctions() {
        HashMap<String, IPlatformWebPage.JsFunction> functions = new HashMap<>();
        functions.put("selectedCoupon", (function, params) -> {
            Intent result = new Intent();
            result.putExtra("para_coupons_select", params == null ? null : params.optString("coupon_id"));
            mActivity.setResult(Activity.RESULT_OK, result);
            mActivity.finish();
        });
        return functions;
    }
}
