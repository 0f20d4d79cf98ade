/*
 * Opens a URL in WebProxyActivity for result, choosing the web intent subclass from the URL_TYPE
 * param and reporting the activity result to the callback. Settings come from params, an optional
 * interceptor may replace or veto the intent, and release does nothing.
 */
package com.didi.pay.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.didi.pay.web.CMBWebIntent;
import com.didi.pay.web.CouponWebIntent;
import com.didi.pay.web.EnterpriseWebIntent;
import com.didi.pay.web.WebActivityIntent;
import com.didi.pay.web.WebProxyActivity;
import com.didi.payment.base.router.ActivityRouter;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.router.impl.RouteHandler;
import com.didi.payment.base.util.IntentExtras;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;

import java.util.Map;

public class WebRouter implements RouteHandler {

    private PayRouterProvider.IntentInterceptor interceptor;
    private String url;

    public WebRouter(PayRouterProvider.IntentInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void open(@NonNull Context context, @NonNull String url, Map<String, Object> params,
               final RouteCallback callback) {

        this.url = url;
        ParamMap map = new ParamMap(params);
        // Defaults to 0 when absent and is used only as the interceptor's argument.
        int reqCode = map.getInt("REQ_CODE", 0);

        String type = map.getString("URL_TYPE", "");
        WebActivityIntent intent;
        // CMB and ENTERPRISE select their own intent classes; any other value, including the empty
        // default, falls to CouponWebIntent.
        switch (type) {
            case "CMB":
                intent = new CMBWebIntent();
                PayLog.logInfo("HummerPay", "PayWebRouter", "open with CMBWebIntent, url: " + url);
                break;

            case "ENTERPRISE":
                intent = new EnterpriseWebIntent();
                PayLog.logInfo("HummerPay", "PayWebRouter", "open with EnterpriseWebIntent, url: " + url);
                break;

            default:
                intent = new CouponWebIntent();
                PayLog.logInfo("HummerPay", "PayWebRouter", "open with CouponWebIntent, url: " + url);
        }

        // INTENT_FLAG replaces the chosen intent's flags outright rather than adding to them;
        // without it the intent keeps its own flags.
        int intentFlag = map.getInt("INTENT_FLAG", intent.getFlags());
        intent.setFlags(intentFlag);
        // Whatever subclass was chosen, the component is always WebProxyActivity.
        intent.setClass(context, WebProxyActivity.class);
        intent.setWebUrl(url);

        Intent targetIntent = intent;
        if (interceptor != null) {
            targetIntent = interceptor.intercept(intent, reqCode);
        }
        // A null from the interceptor cancels the launch, and the callback is then never called.
        if (targetIntent != null) {
            ActivityRouter.with((Activity) context)
                    .startForResult(targetIntent, new ActivityRouter.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (callback != null) {
                                // Same mapping as the hummer route: RESULT_OK is success and every
                                // other code is failure, with the result extras turned into a map.
                                if (resultCode == Activity.RESULT_OK) {
                                    callback.onResult(true, IntentExtras.extrasToMap(data));

                                } else {
                                    callback.onResult(false, IntentExtras.extrasToMap(data));
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void release() {
        /* do nothing*/
    }

    @Override
    public String getUrl() {
        return url;
    }
}
