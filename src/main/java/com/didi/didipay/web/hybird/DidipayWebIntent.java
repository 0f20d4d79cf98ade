/*
 * Handles a web page's request to close itself: getJsFunctions exposes one JavaScript function,
 * "closePage", whose handler calls finishWithResult. That method sets the host activity's result
 * to RESULT_OK with code 10001 and any JSON body as a string, then finishes the activity. onAttach
 * must run before closePage is called, because finishWithResult uses the stored activity.
 */
package com.didi.didipay.web.hybird;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPage;

import java.util.HashMap;

import org.json.JSONObject;

@Keep
public class DidipayWebIntent extends AbsPlatformWebPageProxy {

    private Activity mActivity;

    @Override
    public void onAttach(Activity hostActivity) {
        mActivity = hostActivity;
    }

    public void onFinish() {

    }

    @Override
    public HashMap<String, IPlatformWebPage.JsFunction> getJsFunctions() {
        HashMap<String, IPlatformWebPage.JsFunction> map = new HashMap<>();
        // A new map is built on each call, so every caller gets its own single-entry registration.
        map.put("closePage", new ClosePageHandler());
        return map;
    }

    class ClosePageHandler implements IPlatformWebPage.JsFunction {
        @Override
        public void onCallback(String originNo, JSONObject body) {
            finishWithResult(body);
        }
    }

    private void finishWithResult(JSONObject result) {
        Intent data = new Intent();
        data.putExtra("close_page_code", 10001);
        // A null body still closes the page; the intent then carries only close_page_code and has
        // no result_data extra.
        if (result != null) {
            data.putExtra("result_data", result.toString());
        }
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }
}
