/*
 * Bridge from JS pay calls to native pay methods. addContext keeps contexts as weak references in
 * a static list. callPay picks the newest one that is still usable, copies two channel ids from
 * extra into the request data, gets a PayMethod2 from PayMethodFactory by channel and action, and
 * dispatches to it. The response is serialized with Gson and passed to the JS callback. When no
 * context is usable, no method is found, or the response or callback is null, the failure is
 * logged and tracked, and the JS callback is not called.
 */
package com.didi.pay.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.pay.method.PayMethod2;
import com.didi.pay.method.PayMethodFactory;
import com.didi.pay.method.PayResponseCallback;
import com.didi.pay.model.PayResponse;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.util.ParamMap;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UPPayMethods {

    /**
     * Grows by one entry on each addContext, and no entry is removed here. Cleared references are
     * skipped by getLastContext.
     */
    private static List<WeakReference<Context>> contexts = new ArrayList<>();

    public static void addContext(Context context) {
        if (contexts == null) {
            contexts = new ArrayList<>();
        }
        contexts.add(new WeakReference<>(context));
    }

    public static void callPay(Map map, final JSCallback callback, Map<String, Object> extra) {
        if (getLastContext() == null) {
            PayLog.logError("HummerPay", "UPPayMethods", "call failed, sContext not valid.");
            TrackerHolder.getInstance().trackEvent("CONTEXT_INVALID_ERROR", "call UPPayMethods failed", "call failed, sContext not valid.")
                    .send();
            return;
        }
        ParamMap params = new ParamMap(map);
        // channelId and action both default to 0 when absent.
        final int channel = params.getInt("channelId", 0);
        final int action = params.getInt("action", 0);
        Map data = (Map) params.get("data");
        // When data is null, nothing is merged and null is passed to dispatch. When data is
        // present, extra must be non-null, because containsKey is called on it.
        if (null != data) {
            // Only non-null values are copied, and they are written into the map that JS supplied.
            if (extra.containsKey("didipayChannelId") && null != extra.get("didipayChannelId"))
                data.put("didipayChannelId", extra.get("didipayChannelId"));
            if (extra.containsKey("trafficSourceChannelId") && null != extra.get("trafficSourceChannelId"))
                data.put("trafficSourceChannelId", extra.get("trafficSourceChannelId"));
        }
        PayLog.logInfo("HummerPay", "UPPayMethods", "call method, channel: " + channel + ", action:" + action + ", data: " + new Gson().toJson(data));

        PayMethod2 method = PayMethodFactory.createPayMethod(channel, action, getLastContext(), extra);
        if (method != null) {
            PayLog.logInfo("HummerPay", "UPPayMethods", "invoke method.call, class: " + method.getClass().getSimpleName());
            method.dispatch(action, data, new PayResponseCallback() {
                @Override
                public void onResponse(PayResponse response) {
                    // A null response or a null callback means JS is not called. The event is
                    // tracked with channel and action instead.
                    if (response != null && callback != null) {
                        String result = new Gson().toJson(response);
                        PayLog.logInfo("HummerPay", "UPPayMethods", "method result: " + result);
                        callback.call(result);
                    } else {
                        PayLog.logWarn("HummerPay", "UPPayMethods", "response or callback not valid.");
                        TrackerHolder.getInstance().trackEvent("PARAMS_ERROR", "response or callback not valid.", "PayMethod callback params not valid.")
                                .withParam("channel", channel)
                                .withParam("action", action)
                                .send();
                    }
                }
            });
        } else {
            PayLog.logError("HummerPay", "UPPayMethods", "method of channel: " + channel + " not found.");
            TrackerHolder.getInstance().trackEvent("PARAMS_ERROR", "call UPPayMethods failed", "method of channel: " + channel + " not found.")
                    .send();
        }
    }

    /**
     * Scans from the newest entry to the oldest and skips cleared references and any Activity that
     * is finishing or destroyed. A context that is not an Activity is accepted. For example, with
     * [A, B] where B is finishing, A is returned, and if both are finishing, null is returned.
     */
    private static Context getLastContext() {
        if (contexts == null || contexts.isEmpty()) {
            return null;
        }

        for (int size = contexts.size() - 1; size >= 0; size--) {
            WeakReference<Context> weakReference = contexts.get(size);
            if (weakReference != null && weakReference.get() != null) {
                Context context = weakReference.get();
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    Log.d("succ2", "getLastContext finishju name: " + ((weakReference.get() instanceof Activity) ? ((Activity) weakReference.get()).getLocalClassName() : weakReference.get().toString()));
                    continue;
                }

                Log.d("succ2", "getLastContext size: " + contexts.size() + ", name: " + ((weakReference.get() instanceof Activity) ? ((Activity) weakReference.get()).getLocalClassName() : weakReference.get().toString()));
                return weakReference.get();
            }
        }
        return null;
    }
}
