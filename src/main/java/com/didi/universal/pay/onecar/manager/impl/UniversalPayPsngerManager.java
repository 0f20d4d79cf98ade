/*
 * Connects a passenger payment view to the business manager in both directions. View actions
 * arrive through viewListener and become business calls such as doPay, doGetPayInfo, setPayMethod
 * and changePayInfo. The business manager answers through mBusinessResult, which updates the view,
 * starts polling, shows error dialogs and tells the result callback. An optional interceptor sees
 * view models and intents first and may take over pay starts and business errors. The protected
 * constructor registers the business callback, so every constructor path does so.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.sdk.util.ResourceUtils;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.biz.manager.UniversalPayChannelManager;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.contract.ActionCallback;
import com.didi.universal.pay.onecar.view.contract.PsngerPaymentView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;

/**
 * 乘客支付场景使用的支付UniversalManager: binds the native cashier view to the business layer
 * and turns its errors into the page's dialogs, as UniversalPrePayManager does for prepay.
 */
@Keep
public class UniversalPayPsngerManager implements IUniversalPayPsngerManager {

    protected IUniversalPayBizManager mBusinessManager;
    /**
     * Holds one result callback, which addCallBack replaces. While it is null, success and failure
     * reach no one.
     */
    protected PayResultCallback mCallBack;
    /**
     * Null until setInterceptor is called, and every use checks for null first.
     */
    protected PayInterceptor mInterceptor;
    protected IUniversalPayView mView;
    /**
     * The application context, used only to read strings.
     */
    private Context mContext;

    /**
     * Serves as the passenger view's action listener, and is reached from subclasses through
     * getViewListener.
     */
    private final ActionCallback viewListener = new ActionCallback() {
        @Override
        public void onAction(int actionType, int errorCode, String message) {
            mBusinessManager.doOmegaEvent(message);
        }

        @Override
        public void onPay(String channelId) {
            // An empty id keeps the current pay method. A non-numeric id makes parseInt throw
            // NumberFormatException before doPay is reached.
            if (!TextUtils.isEmpty(channelId)) {
                mBusinessManager.setPayMethod(Integer.parseInt(channelId), "");
            }
            mBusinessManager.doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }

        @Override
        public void onCancel(String message) {
            // A user cancel quits with true, unlike release's false, and the result callback hears
            // a failure.
            mBusinessManager.doQuit(true);
            if (mCallBack != null) {
                mCallBack.onFailure();
            }
        }

        @Override
        public void onRetry(String message) {
            // Retry and ready both fetch the pay info again.
            mBusinessManager.doGetPayInfo();
        }

        @Override
        public void onFail(String error) {
            mBusinessManager.doOmegaEvent(error);
        }

        @Override
        public void onReady() {
            mBusinessManager.doGetPayInfo();
        }

        @Override
        public void onFinish() {
            // Finishing on the view counts as a pay button click.
            mBusinessManager.doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }

        @Override
        public void onStateChanged(int payType, boolean selected) {
            // The same change codes as prepay: 3 selected, 4 deselected.
            mBusinessManager.setPayMethod(selected ? payType : 0, "");
            // Deselecting clears the method to 0 before the change is sent. For example, payType 7
            // deselected gives setPayMethod(0) and then changePayInfo(4).
            mBusinessManager.changePayInfo(selected ? 3 : 4);
        }

        @Override
        public void onResult(int payType, String url) {
            // Opens the coupon page at url with request code 3, which onActivityResult treats as
            // the coupon result. Without an interceptor the intent is built but never started.
            UniversalCouponsIntent intent = new UniversalCouponsIntent();
            intent.setWebUrl(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (mInterceptor != null) {
                mInterceptor.onIntentWithRequestCode(intent, 3);
            }
        }
    };

    /**
     * Registered with the business manager in the protected constructor.
     */
    private final IUniversalPayBizManager.BizCallback mBusinessResult = new IUniversalPayBizManager.BizCallback() {
        @Override
        public void onPayStatus(IUniversalPayBizManager.Action action, PayStatusModel status) {
        }

        @Override
        public void onViewModelChanged(UniversalViewModel viewModel) {
            // The interceptor sees each view model before the view does, and the view is updated
            // either way.
            if (mInterceptor != null) {
                mInterceptor.onViewModelUpdate(viewModel);
            }
            mView.update(viewModel);
        }

        @Override
        public void onStartActivity(Intent intent, int requestCode) {
            if (mInterceptor != null) {
                mInterceptor.onIntentWithRequestCode(intent, requestCode);
            }
        }

        @Override
        public void onPayStarted(int payCode) {
            // When the interceptor says it intercepts, no poll is started here.
            if (mInterceptor != null && mInterceptor.shouldIntercept()) {
                return;
            }
            // Code 0 or a platform channel polls as a pay button click, and any other code polls
            // as a pay info fetch. A nonzero code that isPlatformPayChannel rejects gives
            // GET_PAY_INFO.
            if (payCode == 0 || UniversalPayChannelManager.isPlatformPayChannel(payCode)) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_PAY_BTN);
            } else {
                mBusinessManager.doPoll(IUniversalPayView.Action.GET_PAY_INFO);
            }
        }

        @Override
        public void onError(IUniversalPayBizManager.Action action, Error error) {
            // The interceptor sees the error first, and returning true ends all handling here.
            if (mInterceptor != null && mInterceptor.onBizError(action, error)) {
                return;
            }
            if (action == IUniversalPayBizManager.Action.PAY) {
                doPayError(error);
            } else if (action == IUniversalPayBizManager.Action.CLOSED) {
                // A closed order gets a confirm that shows the content again. Any other non-pay
                // error gets a retry that fetches the pay info.
                showOneButtonErrorDialog(error.code, error.msg, string(R.string.universal_confirm), v -> mView.showContent());
            } else {
                showOneButtonErrorDialog(error.code, error.msg, string(R.string.universal_retry), v -> mBusinessManager.doGetPayInfo());
            }
        }

        @Override
        public void onPaySuccess() {
            // The view shows success before the callback hears of it.
            mView.showSuccess();
            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        }
    };

    public UniversalPayPsngerManager(Fragment fragment, UniversalPayParams params, PsngerPaymentView view) {
        // Delegates so the business callback is registered first, then binds the view's actions to
        // viewListener.
        this(fragment.getContext(), UniversalBizManagerFactory.get(fragment, params, view), view);
        view.bindPayActions(viewListener);
    }

    public UniversalPayPsngerManager(Activity activity, UniversalPayParams params, PsngerPaymentView view) {
        this(activity, UniversalBizManagerFactory.get(activity, params, view), view);
        view.bindPayActions(viewListener);
    }

    protected UniversalPayPsngerManager(Context context, IUniversalPayBizManager businessManager, IUniversalPayView view) {
        // getApplicationContext is called on context, so a null context throws here.
        mContext = context.getApplicationContext();
        mBusinessManager = businessManager;
        mBusinessManager.addCallBack(mBusinessResult);
        mView = view;
    }

    /**
     * Lets subclasses route their own view events into the same action handling.
     */
    protected ActionCallback getViewListener() {
        return viewListener;
    }

    /**
     * Pay error codes as in prepay: 1 content again, 2 and 4 confirm with a local text when the
     * server gives none, 3 re-poll, 5 confirm, 6 counts as paid, anything else offers a repay.
     */
    public void doPayError(Error error) {
        // For example, code 2 with an empty msg shows the local not-supported text with a confirm,
        // while code 2 with a server msg shows that msg.
        switch (error.code) {
            case 1:
                mView.showContent();
                break;
            case 2:
                showConfirm(error.code, TextUtils.isEmpty(error.msg) ? string(R.string.universal_pay_not_support) : error.msg);
                break;
            case 3:
                // Code 3 gets a two-button dialog: cancel shows the content, and retry polls again
                // as an error-dialog click.
                ErrorMessage payErr = new ErrorMessage();
                payErr.message = error.msg;
                payErr.errorCode = error.code;
                payErr.cancelBtn = payErr.new ButtonModel(string(R.string.universal_fail_state_cancel), v -> mView.showContent());
                payErr.confirmBtn = payErr.new ButtonModel(string(R.string.universal_retry),
                        v -> mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_ERROR_DIALOG));
                mView.showError(payErr);
                break;
            case 4:
                showConfirm(error.code, TextUtils.isEmpty(error.msg) ? string(R.string.universal_select_channel) : error.msg);
                break;
            case 5:
                showConfirm(error.code, error.msg);
                break;
            case 6:
                // With no callback set, code 6 changes nothing on the page.
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
                break;
            default:
                // The retry here pays again rather than polling, marked as an error-dialog click.
                showOneButtonErrorDialog(error.code, TextUtils.isEmpty(error.msg) ? string(R.string.universal_pay_fail_title) : error.msg,
                        string(R.string.universal_retry), v -> mBusinessManager.doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG));
                break;
        }
    }

    private void showConfirm(int code, String msg) {
        // Confirming always returns the view to its content.
        showOneButtonErrorDialog(code, msg, string(R.string.universal_confirm), v -> mView.showContent());
    }

    private void showOneButtonErrorDialog(int errno, String msg, String right, View.OnClickListener l) {
        ErrorMessage payErr = new ErrorMessage();
        payErr.message = msg;
        payErr.errorCode = errno;
        // Only confirmBtn is set, so these dialogs carry a single button.
        payErr.confirmBtn = payErr.new ButtonModel(right, l);
        mView.showError(payErr);
    }

    private String string(int resId) {
        return ResourceUtils.getString(mContext, resId);
    }

    @Override
    public void setInterceptor(PayInterceptor interceptor) {
        // Replaces any earlier interceptor. Passing null turns interception off, since every use
        // checks for null.
        mInterceptor = interceptor;
    }

    @Override
    public void addCallBack(PayResultCallback callback) {
        mCallBack = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the coupon page started by onResult. Its result never reaches the
        // business manager's own onActivityResult.
        if (requestCode == 3) {
            // 优惠券选择结果
            if (data != null && data.getExtras() != null) {
                // The chosen coupon id comes from the para_coupons_select extra, and the pay info
                // is refreshed with change code 2. Without data or extras, the result is dropped.
                mBusinessManager.setCouponID(data.getExtras().getString("para_coupons_select"));
                mBusinessManager.changePayInfo(2);
            }
            return;
        }
        mBusinessManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IUniversalPayBizManager getBusinessManager() {
        return mBusinessManager;
    }

    @Override
    public void release() {
        // Quits with false, unlike the cancel path's true, and does not tell the result callback.
        mBusinessManager.doQuit(false);
    }
}
