/*
 * Static entry points for the passenger payment flows. The getter methods only forward to
 * UniversalPayPsngerManagerFactory, which returns null on bad arguments. Each start method
 * null-checks its three arguments, may set a flag on the caller's params, puts that params object
 * into an Intent under "universal_pay_params" and launches it through ActivityResultRouter.
 * Payment and prepay flows open UniversalDispatchActivity, while the guaranty flow opens
 * UniversalPrePayActivity. Each delivered result becomes one onSuccess or onFailure call, and the
 * close methods finish screens without needing an Activity reference.
 */
package com.didi.universal.pay.onecar;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.base.router.ActivityResultRouter;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.UniversalPayPsngerManagerFactory;
import com.didi.universal.pay.onecar.util.CheckNullUtil;
import com.didi.universal.pay.onecar.view.contract.PsngerPaymentView;
import com.didi.universal.pay.onecar.view.contract.PrepayView;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import java.io.Serializable;

/**
 * 统一支付 API 入口
 */
@Keep
public class UniversalPayAPI implements Serializable
{

    /**
     * 1.乘客支付场景通过Fragment来支付
     *
     * @param params  乘客下单及支付相关参数
     * @param callback 状态回调
     */
    public static IUniversalPayPsngerManager getPsngerManager(Fragment fragment, UniversalPayParams params, PsngerPaymentView callback)
    {
        // Returns null instead of throwing when fragment, params or callback is null, so callers
        // must check the result. Otherwise the factory sets params.isPrepay to false before
        // building the manager.
        return UniversalPayPsngerManagerFactory.getPaymentManager(fragment, params, callback);
    }

    /**
     *  1.乘客支付场景通过Activity来支付
     */
    public static IUniversalPayPsngerManager getPsngerManager(Activity activity, UniversalPayParams params, PsngerPaymentView callback)
    {
        // Same as the Fragment overload, with the Activity as host; it also returns null when any
        // argument is null.
        return UniversalPayPsngerManagerFactory.getPaymentManager(activity, params, callback);
    }

    /**
     * 2.获取预授权管理类
     */
    public static IUniversalPayPsngerManager getPrepayManager(Fragment fragment, UniversalPayParams params, PrepayView prepayView)
    {
        // The factory sets isPrepay to true on the caller's own params object before building the
        // prepay manager, or returns null on a null argument.
        return UniversalPayPsngerManagerFactory.getPrepayManager(fragment, params, prepayView);
    }

    /**
     *  2.获取预授权管理类
     */
    public static IUniversalPayPsngerManager getPrepayManager(Activity activity, UniversalPayParams params, PrepayView prepayView)
    {
        // Activity-hosted twin of the Fragment prepay getter, with the same null return and the
        // same isPrepay write.
        return UniversalPayPsngerManagerFactory.getPrepayManager(activity, params, prepayView);
    }

    /**
     * 3.主动启动乘客支付页面
     */
    public static void startPaymentActivity(Fragment fragment, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        // A null argument ends the call after logging and tracking. No callback fires in that
        // case, so the caller hears neither success nor failure.
        if (checkRequiredParams(fragment, params, callback))
        {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        // fragment.getContext() supplies the Context for the explicit component, while the router
        // is bound to the fragment itself.
        intent.setClass(fragment.getContext(), UniversalDispatchActivity.class);

        ActivityResultRouter.with(fragment).startForResult(intent, new ActivityResultRouter.Callback()
        {
            // RESULT_OK with extra "code" equal to 1 reports success. RESULT_OK with any other
            // code, or with no code at all (which reads as the default 2), reports failure. Any
            // other result code, such as a back-press RESULT_CANCELED, also reports failure.
            @Override
            public void onResult(int resultCode, Intent data)
            {

                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Activity-hosted twin of startPaymentActivity: same validation, extra key, target screen and
     * result mapping, with the Activity as both Context and router host.
     */
    public static void startPaymentActivity(Activity activity, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        if (checkRequiredParams(activity, params, callback))
        {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(activity, UniversalDispatchActivity.class);

        ActivityResultRouter.with(activity).startForResult(intent, new ActivityResultRouter.Callback()
        {
            @Override
            public void onResult(int resultCode, Intent data)
            {

                // Because a non-OK result also calls onFailure, the callback cannot tell a
                // cancelled screen from a failed payment.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 4.主动启动预授权支付页面
     */
    public static void startPrepayActivity(Fragment fragment, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        // Validation runs first, so a rejected call leaves the params flag unchanged.
        if (checkRequiredParams(fragment, params, callback))
        {
            return;
        }

        // Set before the params are put into the Intent, so the Intent carries the prepay flag.
        // This also changes the caller's own params object.
        params.isPrepay = true;

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(fragment.getContext(), UniversalDispatchActivity.class);

        ActivityResultRouter.with(fragment).startForResult(intent, new ActivityResultRouter.Callback()
        {
            @Override
            public void onResult(int resultCode, Intent data)
            {

                // Same mapping as the payment flow: only RESULT_OK with code 1 reports success.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * 4.主动启动预授权支付页面
     */
    public static void startPrepayActivity(Activity activity, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        // Activity-hosted twin of the Fragment prepay launcher.
        if (checkRequiredParams(activity, params, callback))
        {
            return;
        }

        // Written onto the caller's params before they are packed into the Intent, as in the
        // Fragment overload.
        params.isPrepay = true;

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(activity, UniversalDispatchActivity.class);

        ActivityResultRouter.with(activity).startForResult(intent, new ActivityResultRouter.Callback()
        {
            @Override
            public void onResult(int resultCode, Intent data)
            {

                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * 5.主动启动担保支付页面
     */
    public static void startGuarantyActivity(Fragment fragment, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        // A null argument returns silently here too, with no callback call.
        if (checkRequiredParams(fragment, params, callback))
        {
            return;
        }
        // The guaranty flag travels inside the params extra. Unlike the payment and prepay flows,
        // this one launches UniversalPrePayActivity directly instead of the dispatch screen.
        params.isGuaranty = true;

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(fragment.getContext(), UniversalPrePayActivity.class);

        ActivityResultRouter.with(fragment).startForResult(intent, new ActivityResultRouter.Callback()
        {
            @Override
            public void onResult(int resultCode, Intent data)
            {
                // Success again needs both RESULT_OK and code 1; anything else is reported as
                // failure.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 5.主动启动担保支付页面
     */
    public static void startGuarantyActivity(Activity activity, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        if (checkRequiredParams(activity, params, callback))
        {
            return;
        }
        // As in the Fragment overload, the caller's params object keeps isGuaranty set to true
        // after this call.
        params.isGuaranty = true;

        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(activity, UniversalPrePayActivity.class);

        ActivityResultRouter.with(activity).startForResult(intent, new ActivityResultRouter.Callback()
        {
            @Override
            public void onResult(int resultCode, Intent data)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getIntExtra("code", 2) == 1)
                    {
                        // 支付成功
                        callback.onSuccess();
                    } else
                    {
                        // 支付失败
                        callback.onFailure();
                    }
                } else
                {
                    // 用户取消支付
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * Works through UniversalPrePayActivity's static finishActivity, which makes it the close call
     * for the screen startGuarantyActivity opens.
     */
    public static void closePrepayActivity()
    {
        UniversalPrePayActivity.finishActivity();
    }

    /**
     * Works through UniversalPaymentActivity's static finishActivity. The start methods in this
     * class launch the dispatch screen rather than naming this activity directly.
     */
    public static void closePaymentActivity()
    {
        UniversalPaymentActivity.finishActivity();
    }

    /**
     * Returns true when the arguments are unusable, which callers treat as "stop". Before that it
     * logs and reports a level-1 PARAMS_ERROR event recording which of the three arguments was
     * null, plus params.toString() only when params exists.
     */
    private static boolean checkRequiredParams(Fragment fragment, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        if (CheckNullUtil.checkArrayEmpty(new Object[]{fragment, params, callback}))
        {
            //参数空日志和打点
            PayLog.logError("UniversalPay", "PayAPI", "required params could not be null.");
            TrackerHolder.getInstance()
                    .trackError("PARAMS_ERROR", "required params is null", null)
                    .setException(new IllegalArgumentException()).setTag("PayAPI")
                    .addParam("null_context", fragment == null)
                    .addParam("null_params", params == null)
                    .addParam("null_callBack", callback == null)
                    .addParam("params", params != null ? params.toString() : null)
                    .setLevel(1)
                    .report();
            return true;
        }
        return false;
    }

    /**
     * Activity twin of the check above. The Activity is reported under the same null_context key,
     * so events do not show which host kind was used.
     */
    private static boolean checkRequiredParams(Activity activity, UniversalPayParams params, IUniversalPayPsngerManager.PayResultCallback callback)
    {
        if (CheckNullUtil.checkArrayEmpty(new Object[]{activity, params, callback}))
        {
            //参数空日志和打点
            PayLog.logError("UniversalPay", "PayAPI", "required params could not be null.");
            TrackerHolder.getInstance()
                    .trackError("PARAMS_ERROR", "required params is null", null)
                    .setException(new IllegalArgumentException()).setTag("PayAPI")
                    .addParam("null_context", activity == null)
                    .addParam("null_params", params == null)
                    .addParam("null_callBack", callback == null)
                    .addParam("params", params != null ? params.toString() : null)
                    .setLevel(1)
                    .report();

            return true;
        }
        return false;
    }
}
