/*
 * Route handler that opens HummerOneCarExternalActivity for URLs containing unipay.hummer.travel
 * and reports its result. open copies selected entries of params into the shared PayParamsCache
 * map, serializes the whole map to JSON as the universal_pay_params extra and starts the activity
 * for result. For other URLs nothing is started and the callback is never called. release clears
 * the PayEventBus singleton.
 */
package com.didi.pay.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.pay.activity.HummerOneCarExternalActivity;
import com.didi.pay.util.PayParamsCache;
import com.didi.payment.base.router.ActivityRouter;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.router.impl.RouteHandler;
import com.didi.payment.base.util.IntentExtras;
import com.google.gson.Gson;

import java.util.Map;

public class HummerTravelRouter implements RouteHandler {

    private PayRouterProvider.IntentInterceptor interceptor;
    private String url;

    public HummerTravelRouter(PayRouterProvider.IntentInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void open(@NonNull Context context, @NonNull String url, Map<String, Object> params,
                  final RouteCallback callback) {

        this.url = url;
        // params must be non-null here, and context must be an Activity for the cast when the
        // activity is started.
        if (url.contains("unipay.hummer.travel")) {
            Intent intent = new Intent(context, HummerOneCarExternalActivity.class);

            Map<String, Object> payInfo = (Map<String, Object>) params.get("payInfo");
            // Each value is written only when present and non-empty, and nothing is removed, so
            // keys cached by an earlier call stay in the JSON when this call omits them.
            if (payInfo != null && payInfo.size() > 0) {
                PayParamsCache.getCachedParams().map.put("payInfo", payInfo);
            }

            Map<String, Object> tradeInfo = (Map<String, Object>) params.get("tradeInfo");
            if (tradeInfo != null && tradeInfo.size() > 0) {
                PayParamsCache.getCachedParams().map.put("tradeInfo", tradeInfo);
            }

            String didipayChannelId = (String) params.get("didipayChannelId");
            if (!TextUtils.isEmpty(didipayChannelId)) {
                PayParamsCache.getCachedParams().map.put("didipayChannelId", didipayChannelId);
            }

            String orderID = (String) params.get("orderID");
            if (!TextUtils.isEmpty(orderID)) {
                // Stored under the key oid, not orderID.
                PayParamsCache.getCachedParams().map.put("oid", orderID);
            }

            // productLine is stored as the integer bid; a value such as "3" becomes 3, while a
            // non-numeric value is dropped silently and leaves any earlier bid in place.
            if (params.get("productLine") != null && !TextUtils.isEmpty(params.get("productLine").toString())) {
                try {
                    String bidString = params.get("productLine").toString();
                    int bid = Integer.parseInt(bidString);
                    PayParamsCache.getCachedParams().map.put("bid", bid);
                } catch (Exception e) {
                }
            }

            String token = (String) params.get("token");
            if (!TextUtils.isEmpty(token)) {
                PayParamsCache.getCachedParams().map.put("token", token);
            }

            // The JSON holds every key in the cache, not only those set above.
            String json = new Gson().toJson(PayParamsCache.getCachedParams().map);
            intent.putExtra("universal_pay_params", json);

            ActivityRouter.with((Activity) context)
                    .startForResult(intent, new ActivityRouter.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (callback != null) {
                                // RESULT_OK maps to success; any other code, including cancel,
                                // maps to failure, and the result extras are passed as a map in
                                // both cases.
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
        PayEventBus.getInstance().clear();
    }

    @Override
    public String getUrl() {
        return url;
    }



}
