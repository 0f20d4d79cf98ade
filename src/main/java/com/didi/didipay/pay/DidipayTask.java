/*
 * Starts the checkout flow by launching DidipayMainActivity with the pay params. A process-wide
 * singleton keeps the caller's callback and params so the launched screens can read them later
 * through getPayListener and getPayParams. The callback stays held until clearCallback is called
 * or the next pay replaces it.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.constant.DDPSDKOrderCode;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.util.ConfigManager;
import com.didi.didipay.pay.util.LogUtil;

import java.io.Serializable;

/**
 * app入口
 *
 * app进入支付入口
 *
 */
@Keep
public class DidipayTask {

    private static final String TAG = "DidipayTask";

    /**
     * Created eagerly, so getInstance always returns this same object; its two fields are shared
     * by every caller.
     */
    private static DidipayTask instance = new DidipayTask();
    private CallBack mCallback;
    private DDPSDKPayParams mPayParams;

    private DidipayTask() {

    }

    public static synchronized DidipayTask getInstance() {
        return instance;
    }

    public void pay(Context context, DDPSDKPayParams payParams, CallBack callback) {
        // A null context only logs and returns, so the earlier callback and params stay in place
        // and no result is ever reported.
        if (context == null) {
            LogUtil.error(TAG, "context is null");
            return;
        }
        mCallback = callback;

        //维护上报渠道
        if (payParams.getUtmInfo() != null) {
            payParams.getUtmInfo().setChannel("checkstand");
        }else if (payParams.sourceApp != null) {
            payParams.sourceChannel = "checkstand";
        }else if (payParams.extInfo != null ) {
            payParams.extInfo.put("utmCampaign", "checkstand");
        }

        // Runs before the activity starts, on every pay call.
        ConfigManager.getInstance().refresh();

        // Stored after the channel fields are set, so getPayParams sees the same updated object
        // that goes into the intent.
        mPayParams = payParams;

        Intent intent = new Intent(context, DidipayMainActivity.class);
        // Needed when context is not an Activity, which Android requires for starting an activity
        // from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("didipay_didipayparams", payParams);
        context.startActivity(intent);
    }

    public CallBack getPayListener() {
        return mCallback;
    }

    public void clearCallback() {
        mCallback = null;
    }

    public DDPSDKPayParams getPayParams() {
        return mPayParams;
    }

    /**
     * Serializable, so an implementation can travel in an Intent or Bundle; each implementation
     * must itself be serializable for that to work.
     */
    public interface CallBack extends Serializable {

        /**
         * The order's outcome as a DDPSDKOrderCode, with its message and order id.
         */
        void onResult(int code, String msg, String orderID);

        /**
         * 取消支付
         */
        default void onCancel() {
            // The three shortcuts pass null for both the message and the order id.
            onResult(DDPSDKOrderCode.ORDER_USER_CANCEL, null, null);
        }

        /**
         * 支付失败
         */
        default void onFailed() {
            onResult(DDPSDKOrderCode.ORDER_PAY_FAIL, null, null);
        }

        /**
         * 支付成功
         */
        default void onSuccess() {
            onResult(DDPSDKOrderCode.ORDER_PAY_SUCCESS, null, null);
        }
    }

}
