/*
 * Opens an enterprise page through a router for the unLimit step, then waits for a local broadcast
 * to report the outcome. With no URL in data nothing is routed and the callback is never called.
 */
package com.didi.pay.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.route.PayRouterProvider;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.router.impl.Router;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseMethod extends PayMethod2
{
    public EnterpriseMethod(int type, Context context)
    {
        super(type, context);
    }


    @Override
    protected void unLimit(Map<String, Object> data, PayCallback callback) {
        if (data != null && data.containsKey("URL")) {

            String url = (String) data.get("URL");
            PayRouterProvider provider = new PayRouterProvider();
            Router router = provider.createRouter(url);

            // The route parameters are fixed: enterprise URL type, request code 7 and
            // FLAG_ACTIVITY_SINGLE_TOP, which reuses the page if it is already on top.
            Map<String, Object> param = new HashMap<>();
            param.put("URL_TYPE", "ENTERPRISE");
            param.put("REQ_CODE", 7);
            param.put("INTENT_FLAG", Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The route result is ignored. Completion is signalled only by the broadcast receiver
            // registered next.
            router.route(context, url, param, new RouteCallback() {
                @Override
                public void onResult(boolean b, Map<String, Object> map) {

                }
            });
            registerEnterpriseReceiver(callback);
        }
    }

    // Reports success once the enterprise page broadcasts that it has finished.
    private void registerEnterpriseReceiver(PayCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.didi.pay.enterprise");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself before reporting, so a repeat broadcast does not
                // report again. The intent's contents are never read, so any matching broadcast
                // counts as success.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (callback != null) {
                    callback.onResult(0, null, null);
                }
            }
        }, filter);
    }
}
