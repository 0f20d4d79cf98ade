package com.didi.universal.pay.biz.hybird;

import android.app.Activity;

import com.didi.commoninterfacelib.web.IPlatformWebPage;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.util.HashMap;

/**
 * Stand-in for the universal pay SDK's enterprise pay page intent: the page's "enterprisePayResult"
 * call closes it with RESULT_OK so the cashier refreshes.
 */
public class UniversalEnterprisePayIntent extends WebActivityIntent {
    @Override
    public HashMap<String, IPlatformWebPage.JsFunction> getJsFunctions() {
        HashMap<String, IPlatformWebPage.JsFunction> functions = new HashMap<>();
        functions.put("enterprisePayResult", (function, params) -> {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        });
        return functions;
    }
}
