/*
 * Exposes four JS bridge functions to a web page. Each one ends the hosting activity with
 * RESULT_OK and an Intent describing the user's choice. Three of them go through finishWithResult,
 * which logs the extras before setting the result; selectDeduction sets the result and finishes
 * directly. Depending on which function the page called, the caller reads deductionID,
 * deductionType, canceled or refresh from the returned Intent.
 */
package com.didi.pay.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.commoninterfacelib.web.IPlatformWebPage.JsFunction;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.util.PayLog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;

import org.json.JSONObject;

@ServiceProvider
@Keep
public class CouponWebIntent extends WebActivityIntent {

    @Override
    public HashMap<String, JsFunction> getJsFunctions() {
        HashMap<String, JsFunction> hashMap = new HashMap<>();
        hashMap.put("selectedCoupon", new CouponSelectedCallback());
        hashMap.put("cancelSelectedCoupon", new CancelCouponCallback());
        hashMap.put("selectDeduction", new DeductionCallback());
        hashMap.put("refreshPayInfo", new RefreshCallback());
        return hashMap;
    }

    /**
     * setResult comes before finish so the launching activity receives this Intent in
     * onActivityResult.
     */
    public void finishWithResult(@NonNull Intent intent) {
        PayLog.logInfo("HummerPay", "CouponWebIntent", "finishWithResult, result: " + intent.getExtras());
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    class CouponSelectedCallback implements JsFunction {
        @Override
        public void onCallback(String function, JSONObject params) {
            PayLog.logInfo("HummerPay", "CouponWebIntent", "callback, function: " +
                    function + ", params: " + params);

            // A null payload is logged and tracked as PARAMS_ERROR, but the activity still
            // finishes, with a null deductionID and deductionType 1.
            String couponId = null;
            if (null != params) {
                // optString returns an empty string, not null, when coupon_id is absent.
                couponId = params.optString("coupon_id");
            } else {
                // fetch coupon_id failed
                PayLog.logError("HummerPay", "CouponWebIntent", "CouponSelected, " +
                        "fetch coupon_id failed, callback jsonObject is null.");
                PayTracker.getInstance().trackError("PARAMS_ERROR", "call CouponSelected failed",
                        "CouponSelected, fetch coupon_id failed, callback jsonObject is null.").report();
            }

            Intent result = new Intent();
            result.putExtra("deductionID", couponId);
            result.putExtra("deductionType", 1);
            finishWithResult(result);
        }
    }

    class DeductionCallback implements JsFunction {
        @Override
        public void onCallback(String function, JSONObject params) {
            PayLog.logInfo("HummerPay", "CouponWebIntent", "callback, function: " +
                    function + ", params: " + params);

            Intent intent = new Intent();
            // A null params object is read as an empty payload.
            if (params == null) {
                // Replacing null with an empty object lets the opt calls below run and apply their
                // defaults.
                params = new JSONObject();
            }
            // Absent keys default to an empty id, type -1 and canceled false.
            String deductionId = params.optString("deduction_id");
            int deductionType = params.optInt("type", -1);
            boolean canceled = params.optBoolean("canceled", false);

            // When the choice is not canceled and no id was given, type 6 and type 7 each get the
            // fixed id string set below; every other case returns the id as received, possibly
            // empty. Example: {"type": 6} yields the type-6 id, canceled false and deductionType
            // 6.
            if (!canceled && TextUtils.isEmpty(deductionId)
                    && deductionType == 6) {
                deductionId = "mock_user_reward_id"; // user reward id
                intent.putExtra("deductionID", deductionId);
            } else if (!canceled && TextUtils.isEmpty(deductionId)
                    && deductionType == 7) {
                deductionId = "mock_user_feright_id";
                intent.putExtra("deductionID", deductionId);
            } else {
                intent.putExtra("deductionID", deductionId);
            }

            // canceled and deductionType are always returned, with deductionType -1 when the
            // payload had no type.
            intent.putExtra("canceled", canceled);
            intent.putExtra("deductionType", deductionType);
            // This path skips finishWithResult, so no result line is logged.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    class CancelCouponCallback implements JsFunction {
        @Override
        public void onCallback(String function, JSONObject params) {
            PayLog.logInfo("HummerPay", "CouponWebIntent", "callback, function: "
                    + function + ", params: " + params);
            // Cancel returns canceled true, an empty deductionID and deductionType 1; params are
            // only logged.
            Intent result = new Intent();
            result.putExtra("canceled", true);
            result.putExtra("deductionID", "");
            result.putExtra("deductionType", 1);
            finishWithResult(result);
        }
    }

    class RefreshCallback implements JsFunction {
        @Override
        public void onCallback(String function, JSONObject params) {
            PayLog.logInfo("HummerPay", "CouponWebIntent", "callback, function: "
                    + function + ", params: " + params);
            // Returns only refresh set to 1, with no deduction fields, whatever params holds.
            Intent result = new Intent();
            result.putExtra("refresh", 1);
            finishWithResult(result);
        }
    }
}
