/*
 * Builds the passenger-side payment managers after a shared argument check. Each public method
 * rejects a null host, params or view by logging, reporting a tracking event and returning null,
 * so callers must handle null. Otherwise it writes isPrepay onto the caller's params: false for
 * the payment and one-car managers, true for the prepay manager. It then passes host, params and
 * view to the matching concrete constructor. Fragment and Activity overloads differ only in which
 * host is passed.
 */
package com.didi.universal.pay.onecar.manager;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.manager.impl.UniversalPayOneCarManager;
import com.didi.universal.pay.onecar.manager.impl.UniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.impl.UniversalPrePayManager;
import com.didi.universal.pay.onecar.util.CheckNullUtil;
import com.didi.universal.pay.onecar.view.contract.PaymentMainView;
import com.didi.universal.pay.onecar.view.contract.PrepayView;
import com.didi.universal.pay.onecar.view.contract.PsngerPaymentView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

/**
 * 获取Payment manager工厂方法
 */
@Keep
public class UniversalPayPsngerManagerFactory
{
    /**
     * 通过Fragment来支付
     */
    public static IUniversalPayPsngerManager getPaymentManager(Fragment fragment, UniversalPayParams params, PsngerPaymentView paymentView)
    {
        // Validation comes before any write, so a rejected call leaves params untouched.
        if (checkRequiredParams(fragment, params, paymentView))
        {
            return null;
        }

        // Forced to false even if the caller had set it. A params object reused from a prepay flow
        // therefore still yields a regular payment manager.
        params.isPrepay = false;

        return new UniversalPayPsngerManager(fragment, params, paymentView);
    }

    /**
     * 通过 Activity 来支付
     */
    public static IUniversalPayPsngerManager getPaymentManager(Activity activity, UniversalPayParams params, PsngerPaymentView paymentView)
    {
        if (checkRequiredParams(activity, params, paymentView))
        {
            return null;
        }

        params.isPrepay = false;

        return new UniversalPayPsngerManager(activity, params, paymentView);
    }

    public static IUniversalPayPsngerManager getPrepayManager(Fragment fragment, UniversalPayParams params, PrepayView paymentView)
    {
        if (checkRequiredParams(fragment, params, paymentView))
        {
            return null;
        }

        // Set before construction, so the prepay manager is created with the flag already on.
        params.isPrepay = true;

        return new UniversalPrePayManager(fragment, params, paymentView);
    }

    public static IUniversalPayPsngerManager getPrepayManager(Activity activity, UniversalPayParams params, PrepayView paymentView)
    {
        if (checkRequiredParams(activity, params, paymentView))
        {
            return null;
        }

        // Same write as the Fragment overload; the caller's params object keeps isPrepay set to
        // true afterwards.
        params.isPrepay = true;

        return new UniversalPrePayManager(activity, params, paymentView);
    }

    /**
     * Requires a PaymentMainView and returns the one-car interface type. isPrepay is cleared just
     * as for the plain payment manager.
     */
    public static IUniversalPayOneCarManager getOneCarManager(Fragment fragment, UniversalPayParams params, PaymentMainView paymentView)
    {
        if (checkRequiredParams(fragment, params, paymentView))
        {
            return null;
        }

        params.isPrepay = false;

        return new UniversalPayOneCarManager(fragment, params, paymentView);
    }

    public static IUniversalPayOneCarManager getOneCarManager(Activity activity, UniversalPayParams params, PaymentMainView paymentView)
    {
        if (checkRequiredParams(activity, params, paymentView))
        {
            return null;
        }

        // Cleared to false, matching the Fragment one-car overload.
        params.isPrepay = false;

        return new UniversalPayOneCarManager(activity, params, paymentView);
    }

    /**
     * Accepts the common IUniversalPayView supertype, so PsngerPaymentView, PrepayView and
     * PaymentMainView share one check; true means the caller must return null. The event records
     * null_context, null_params and null_view flags and includes params.toString() only when
     * params is present.
     */
    private static boolean checkRequiredParams(Fragment fragment, UniversalPayParams params, IUniversalPayView view)
    {
        if (CheckNullUtil.checkArrayEmpty(new Object[]{fragment, params, view}))
        {
            //参数空日志和打点
            PayLog.logError("UniversalPay", "ManagerFactory", "required params could not be null.");
            TrackerHolder.getInstance()
                    .trackError("PARAMS_ERROR", "required params is null", null)
                    .setException(new IllegalArgumentException()).setTag("ManagerFactory")
                    .addParam("null_context", fragment == null)
                    .addParam("null_params", params == null)
                    .addParam("null_view", view == null)
                    .addParam("params", params != null ? params.toString() : null)
                    .setLevel(1)
                    .report();
            return true;
        }
        return false;
    }

    /**
     * Activity twin of the check above, reporting under the "ManagerFactory" tag with the Activity
     * logged as null_context.
     */
    private static boolean checkRequiredParams(Activity activity, UniversalPayParams params, IUniversalPayView view)
    {
        if (CheckNullUtil.checkArrayEmpty(new Object[]{activity, params, view}))
        {
            //参数空日志和打点
            PayLog.logError("UniversalPay", "ManagerFactory", "required params could not be null.");
            TrackerHolder.getInstance()
                    .trackError("PARAMS_ERROR", "required params is null", null)
                    .setException(new IllegalArgumentException()).setTag("ManagerFactory")
                    .addParam("null_context", activity == null)
                    .addParam("null_params", params == null)
                    .addParam("null_view", view == null)
                    .addParam("params", params != null ? params.toString() : null)
                    .setLevel(1)
                    .report();
            return true;
        }
        return false;
    }

}
