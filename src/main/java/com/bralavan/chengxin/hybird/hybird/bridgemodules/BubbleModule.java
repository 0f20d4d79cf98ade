/*
 * Handles two bridge calls by reaching into the hosting activity through reflection. Each call
 * logs itself, looks up a method declared on the activity's runtime class, and invokes it. Nothing
 * happens when the activity is missing or finishing, and any lookup or invocation failure is
 * printed and swallowed.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.app.Activity;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @desc: h5 ipc通信回调接口类
 */
@HybridPage(pageName = "BubbleModule")
public class BubbleModule extends AbstractHybridModule {

    public BubbleModule(BridgeContext hybridWebView) {
        super(hybridWebView);
    }

    /**
     * 退款下单回调，通过反射打开页面的开屏弹窗
     */
    @ExportedMethod(names = "refundPlaceOrder")
    public void refundPlaceOrder(JSONObject data, CallbackFunction callBack) {
        CxLogger.getLogger().logInfo("Bridge","refundPlaceOrder");

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        try {
            // getDeclaredMethod searches only the runtime class itself, not its superclasses. The
            // activity class must therefore declare showOpenScreenDialog(boolean, boolean). Both
            // flags are passed as false.
            Method showOpenScreenDialog = activity.getClass().getDeclaredMethod("showOpenScreenDialog", boolean.class, boolean.class);
            showOpenScreenDialog.invoke(activity, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭新人弹窗
     */
    @ExportedMethod(names = "h5AlertClose")
    public void h5AlertClose(JSONObject data, CallbackFunction callBack) {
        CxLogger.getLogger().logInfo("Bridge","h5AlertClose");


        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            CxLogger.getLogger().logInfo("Bridge","h5AlertClose fail: getActivity() is null");

            return;
        }


        try {
            // Needs a no-argument closeNewPersonDialog declared on the activity's own class.
            // Superclass methods are not found.
            Method showOpenScreenDialog = activity.getClass().getDeclaredMethod("closeNewPersonDialog");
            showOpenScreenDialog.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
