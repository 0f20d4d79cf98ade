/*
 * Reads the pay parameters from the launching intent's extras under universal_pay_params,
 * accepting either a JSON string or a UniversalPayParams object, and forwards them to one payment
 * screen. The target is picked in a fixed order: prepay requests go to the Hummer or native prepay
 * screen by an Apollo switch, then isNewPayView requests go through a DRouter path, then non-trip
 * requests go to the Hummer general screen when its switch is open, and everything else goes to
 * UniversalPaymentActivity. The chosen screen's result code and data are copied onto this
 * activity, which then finishes, so the caller receives the child's result.
 */
package com.didi.universal.pay.onecar.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.cons.callback.ConsListener;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.drouter.router.RouteResult;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.pay.activity.HummerPrepayActivity;
import com.didi.payment.base.router.ResultRouter;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.ApolloSwitchUtil;
import com.didi.universal.pay.sdk.util.JsonUtil;
import com.didi.universal.pay.sdk.util.OmegaUtils;

import java.io.Serializable;

/**
 * Dispatch main page Activity.
 */
@Router(path = "/cashier/universalpay/dispatch")
@Service(function = ConsListener.class, alias = "CASHIER_DISPATCH_ACTIVITY")
public class UniversalDispatchActivity extends FragmentActivity implements ConsListener {

    /**
     * Set only in onCreate; if it is still null after parsing, the activity finishes without
     * starting any payment screen.
     */
    private UniversalPayParams payParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The router is initialized with the application here, before the isNewPayView branch
        // builds a route with it.
        com.didi.drouter.api.DRouter.init(getApplication());
        Bundle bundle = getIntent().getExtras();
        finishIfNull(bundle);
        Serializable payParamObj = null;
        try {
            // Reading the extra can throw; the exception is logged and reported as a
            // RESPONSE_DATA_ERROR event with code 0, and payParamObj stays null.
            payParamObj = bundle.getSerializable("universal_pay_params");
        } catch (Exception e) {
            PayLog.logError("UniversalPay","UniversalDispatchActivity","convert payParmObj failed");
            TrackerHolder.getInstance().newEvent("RESPONSE_DATA_ERROR", "convert payParmObj failed", "").setCode(0).setException(e).report();
            e.printStackTrace();
        }

        finishIfNull(payParamObj);
        // A string is treated as JSON. After decoding, the string entry in the bundle is replaced
        // with the typed object under the same key.
        if (payParamObj instanceof String) {
            String s = (String) payParamObj;
            if (TextUtils.isEmpty(s)) {
                finish();
            }
            payParams = JsonUtil.objectFromJson(s, UniversalPayParams.class);
            bundle.remove("universal_pay_params");
            bundle.putSerializable("universal_pay_params", payParams);
        } else if (payParamObj instanceof UniversalPayParams) {
            payParams = (UniversalPayParams) payParamObj;
        }
        // Covers JSON that decodes to null and any extra that is neither a String nor a
        // UniversalPayParams, since neither case assigns payParams.
        if (payParams == null) {
            finish();
            return;
        }

        //进行页面跳转
        if (payParams.isPrepay) {
            if (ApolloSwitchUtil.isGeneralPrepaySwitchOpen()) {
                OmegaUtils.trackEvent("tech_paycard_prepay_hummer");
                final Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(this, HummerPrepayActivity.class);
                // The callback copies the child's result onto this activity and then finishes it;
                // the other three branches relay results the same way.
                ResultRouter.with(this).startForResult(intent, new ResultRouter.ResultCallback() {
                    @Override
                    public void onResult(final int resultCode, final Intent data) {
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });
            } else {
                OmegaUtils.trackEvent("tech_paycard_prepay_native");
                final Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(this, UniversalPrePayActivity.class);
                ResultRouter.with(this).startForResult(intent, new ResultRouter.ResultCallback() {
                    @Override
                    public void onResult(final int resultCode, final Intent data) {
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });
            }
        } else if (payParams.isNewPayView) {

            // This screen is reached by route path rather than by class, and unlike the other
            // branches it reports no tracking event.
            com.didi.drouter.api.DRouter.build("/activity/universalonecaractivity").putExtra("universal_pay_params", payParams)
                    .start(this, new RouteResult.ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            UniversalDispatchActivity.this.setResult(resultCode, data);
                            UniversalDispatchActivity.this.finish();
                        }
                    });

        } else if (ApolloSwitchUtil.isGeneralSwitchOpen() && !payParams.isTrip) {
            OmegaUtils.trackEvent("tech_paycard_genaral_hummer");
            final Intent intent = new Intent();
            intent.putExtra("universal_pay_params", payParams);
            intent.setClass(this, HummerGeneralPayActivity.class);
            ResultRouter.with(this).startForResult(intent, new ResultRouter.ResultCallback() {
                @Override
                public void onResult(final int resultCode, final Intent data) {
                    UniversalDispatchActivity.this.setResult(resultCode, data);
                    UniversalDispatchActivity.this.finish();
                }
            });
        } else {
            OmegaUtils.trackEvent("tech_paycard_genaral_native");
            final Intent intent = new Intent();
            intent.putExtra("universal_pay_params", payParams);
            intent.setClass(this, UniversalPaymentActivity.class);
            ResultRouter.with(this).startForResult(intent, new ResultRouter.ResultCallback() {
                @Override
                public void onResult(final int resultCode, final Intent data) {
                    UniversalDispatchActivity.this.setResult(resultCode, data);
                    UniversalDispatchActivity.this.finish();
                }
            });
        }

        // Applies the bottom_in enter animation, with no exit animation, to the screen just
        // started in whichever branch ran.
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    /**
     * Only asks the activity to finish when obj is null; control returns to the caller either way.
     */
    private void finishIfNull(Object obj) {
        if (obj == null) {
            finish();
        }
    }
}
