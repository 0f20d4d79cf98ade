/*
 * Connects a prepay view to a business manager obtained from UniversalBizManagerFactory. Each
 * constructor sets terminalId, gets the business manager, registers mBusinessResult with it and
 * binds viewListener to the view. User actions flow from the view through viewListener into
 * business-manager calls, and results come back through mBusinessResult as view updates, error
 * dialogs and PayResultCallback calls. No intent is started here; each is handed to the optional
 * PayInterceptor, which may also consume business errors or suppress polling. onActivityResult
 * handles request code 3 itself and passes every other code to the business manager.
 */
package com.didi.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.util.AccountUtil;
import com.didi.sdk.util.ResourceUtils;
import com.didi.sdk.util.StringUtils;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.biz.manager.UniversalBizManagerFactory;
import com.didi.universal.pay.biz.manager.UniversalPayChannelManager;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.contract.PrepayView;
import com.didi.universal.pay.onecar.view.contract.PrepayCallback;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.web.WebActivityIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * 预付场景使用的支付UniversalManager
 */

@Keep
public class UniversalPrePayManager implements IUniversalPayPsngerManager {

    /**
     * Created in the constructor before init runs; every action and callback below goes through
     * it, so it is never null once construction finishes.
     */
    public IUniversalPayBizManager       mBusinessManager;
    /**
     * Single slot: addCallBack replaces any earlier callback, and while it is null, success and
     * failure are simply not reported.
     */
    public IUniversalPayPsngerManager.PayResultCallback mCallBack;
    /**
     * Assigned in init, after mBusinessResult is registered; every update, success screen and
     * error dialog goes through it.
     */
    public PrepayView mView;
    private Context mContext;
    /**
     * Optional; while null, every intent built here is dropped, polling always runs and no
     * business error is consumed early.
     */
    public IUniversalPayPsngerManager.PayInterceptor mInterceptor;

    /**
     * Receives user actions from the view once init binds it, and turns each into a
     * business-manager call or an intent for the interceptor.
     */
    private PrepayCallback viewListener = new PrepayCallback(){

        @Override
        public void showGuaranty() {
            // Reports the key through onPayError, which only forwards it to doOmegaEvent, then
            // asks for guaranty info.
            onPayError("Credit_guarantee_button_ck");
            getBusinessManager().doGetGuarantyInfo();
        }

        @Override
        public void showPrepay() {
            mBusinessManager.preGuaranty();
        }

        @Override
        public void showPayResult() {
            mBusinessManager.doGetPayInfo();
        }

        @Override
        public void closeView() {
            WebActivityIntent intent = new WebActivityIntent();
            // Chooses one of two web pages by whether the stored "lang" value equals "zh-CN"; any
            // other value, including none, gets the second page.
            if ("zh-CN".equals(AccountUtil.getString(getApplicationContext(), "lang"))) {
                intent.setWebUrl("https://static.pay.example/project_10969/index_10969.html");
            } else {
                intent.setWebUrl("https://static.pay.example/project_12209/index_12209.html");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is only built here; without an interceptor it is discarded, but the event
            // below is still reported.
            if (mInterceptor != null) {
                mInterceptor.onIntentIntercepted(intent);
            }
            getBusinessManager().doOmegaEvent("prepayment_agreement_ck");
        }

        @Override
        public void onStateChanged(int payType, boolean selected) {
            // Only pay type 121 also sets an enterprise pay type: selecting it gives 21 and
            // deselecting gives 20. For example, onStateChanged(121, false) sets 20, then
            // setPayMethod(121, ""), then changePayInfo(4).
            if (payType == 121) {
                getBusinessManager().setEnterprisePayType(selected ? 21 : 20);
            }
            getBusinessManager().setPayMethod(payType, "");
            getBusinessManager().changePayInfo(selected ? 3 : 4);
        }

        @Override
        public void onPayTypeChanged(int type) {
            getBusinessManager().changeGuarantyInfo(type);
        }

        @Override
        public void onPayResult(int jumpType, int payResultType, String url) {
            getBusinessManager().doOmegaEvent("payCard_switchCoupon_ck");
            UniversalCouponsIntent intent = new UniversalCouponsIntent();
            intent.setWebUrl(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Jump type 1 uses request code 3, which onActivityResult reads as a coupon selection.
            // Types 5 and 6 use code 4, and any other type sends the intent with no request code.
            if (jumpType == 1) {
                if (mInterceptor != null) {
                    mInterceptor.onIntentWithRequestCode(intent, 3);
                }
            } else if (jumpType == 5 || jumpType == 6) {
                if (mInterceptor != null) {
                    mInterceptor.onIntentWithRequestCode(intent, 4);
                }
                // Only jump type 6 adds a second event: payResultType 4 reports one key, 1 or 5
                // reports another, and any other value reports nothing.
                if (jumpType == 6) {
                    if (payResultType == 4) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_bky_ck");
                    } else if (payResultType == 1 || payResultType == 5) {
                        getBusinessManager().doOmegaEvent("c_reward_pay_zfy_ck");
                    }
                }
            } else {
                if (mInterceptor != null) {
                    mInterceptor.onIntentIntercepted(intent);
                }
            }
        }

        @Override
        public void onPayError(String key) {
            getBusinessManager().doOmegaEvent(key);
        }

        @Override
        public void onReady() {
            // Quits with true, unlike release, and then reports failure to the caller if a
            // callback is set.
            getBusinessManager().doQuit(true);
            if (mCallBack!=null) {
                mCallBack.onFailure();
            }

        }

        @Override
        public void onResult(int type, String url) {
            UniversalEnterprisePayIntent intent = new UniversalEnterprisePayIntent();
            intent.setWebUrl(url);
            // Type 121 maps to request code 7 and any other type to 8; onActivityResult passes
            // both codes to the business manager.
            int requestCode = type == 121 ? 7 : 8;
            if (mInterceptor != null) {
                mInterceptor.onIntentWithRequestCode(intent, requestCode);
            }
        }

        @Override
        public void onFinish() {
            getBusinessManager().doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }
    };

    /**
     * 业务层回调通知UI刷新,业务层只做逻辑事件处理
     */
    private IUniversalPayBizManager.BizCallback mBusinessResult = new IUniversalPayBizManager.BizCallback() {

        @Override
        public void onPayStatus(IUniversalPayBizManager.Action action, PayStatusModel status) {
            // 支付状态返回，现在用不到
        }

        @Override
        public void onViewModelChanged(UniversalViewModel viewModel) {
            // The interceptor sees each new view model before the view is updated with it.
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

            // An interceptor that asks to intercept suppresses polling entirely; nothing else runs
            // for this pay start.
            if (mInterceptor != null && mInterceptor.shouldIntercept()){
              return;
            }
            // 根据支付渠道选择轮询方式
            if (payCode == 0 || UniversalPayChannelManager.isPlatformPayChannel(payCode)) {
                mBusinessManager.doPoll(IUniversalPayView.Action.CLICK_PAY_BTN);
            } else if (payCode == 2004 || payCode == 2005 || payCode == 2006) {
                mBusinessManager.doPoll(IUniversalPayView.Action.GET_GUARANTY_INFO, PollState.GUARANTY);
            } else {
                mBusinessManager.doPoll(IUniversalPayView.Action.GET_PAY_INFO);
            }

        }

        @Override
        public void onError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error) {
            // An interceptor that returns true consumes the error, and no dialog is shown.
            if (mInterceptor != null && mInterceptor.onBizError(action, error)) {
                return;
            }
            if (action == IUniversalPayBizManager.Action.PREPAY) {
                doPrepayError(error);
                return;
            }
            if (action == IUniversalPayBizManager.Action.PAY) {
                doPayError(error);
                return;
            }

            // All three guaranty actions share one dialog builder, which picks its buttons by
            // action.
            if (action == IUniversalPayBizManager.Action.GET_GUARANTY_INFO
                    || action == IUniversalPayBizManager.Action.PRE_GUARANTY
                    || action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
                showGuarantyError(error.code, error.msg, action);
                return;
            }

            if (action == IUniversalPayBizManager.Action.CLOSED) {
                showConfirmErrorDialog(error.code, error.msg, null);
                return;
            }

            // Any action not matched above, such as a pay-info load, falls through to a retry
            // dialog that reloads pay info.
            doGetPayInfoError(error);
        }

        @Override
        public void onPaySuccess() {
            // The success screen is shown before the caller is told, and it is shown even when no
            // callback is set.
            mView.showSuccess();
            if (mCallBack!=null) {
                mCallBack.onSuccess();
            }
        }

    };

    /**
     * terminalId is set on params before the factory call, so the business manager is created with
     * 1. The callback is registered before init binds the view.
     */
    public UniversalPrePayManager(Fragment fragment, UniversalPayParams params, PrepayView view) {
        params.terminalId = 1;
        mBusinessManager = UniversalBizManagerFactory.get(fragment, params, view);
        mBusinessManager.addCallBack(mBusinessResult);
        init(fragment.getContext(), params, view);
    }

    public UniversalPrePayManager(Activity activity, UniversalPayParams params, PrepayView view) {
        params.terminalId = 1;
        mBusinessManager = UniversalBizManagerFactory.get(activity, params, view);
        mBusinessManager.addCallBack(mBusinessResult);
        init(activity, params, view);
    }

    private void init(Context context, UniversalPayParams params, PrepayView view) {
        // Only the application context is kept, so this manager does not hold the Fragment's or
        // Activity's context.
        mContext = context.getApplicationContext();
        mView = view;
        mView.bindPrepayActions(viewListener);
    }

    public void showGuarantyError(int errno, String errmsg, final IUniversalPayBizManager.Action action) {
        String btnLeft = null;
        String btnRight = null;
        if (action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
            btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_fail_state_refresh);
            btnLeft = ResourceUtils.getString(getApplicationContext(), R.string.universal_fail_state_cancel);
        } else if (action == IUniversalPayBizManager.Action.PRE_GUARANTY) {
            btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_iknow);
        } else if (action == IUniversalPayBizManager.Action.GET_GUARANTY_INFO) {
            btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_retry);
        } else {
            btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_retry);
        }

        ErrorMessage payErr = new ErrorMessage();
        payErr.message = errmsg;
        payErr.errorCode = errno;
        // btnLeft is only set for POLL_GUARANTY, so only that dialog gets a cancel button.
        if (!TextUtils.isEmpty(btnLeft)) {
            payErr.cancelBtn = payErr.new ButtonModel(btnLeft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBusinessManager.doGetGuarantyInfo();
                }
            });
        }

        payErr.confirmBtn = payErr.new ButtonModel(btnRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == IUniversalPayBizManager.Action.POLL_GUARANTY) {
                    mBusinessManager.doPoll(IUniversalPayView.Action.GET_GUARANTY_INFO, PollState.GUARANTY);
                } else {
                    mBusinessManager.doGetGuarantyInfo();
                }
            }
        });
        mView.showError(payErr);
    }

    /**
     * 获取公共支付信息接口错误
     * */
    public void doGetPayInfoError(com.didi.universal.pay.sdk.net.model.Error error) {
        // The dialog has one retry button, whose click reloads pay info.
        showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources().getString(R.string.universal_retry));
    }

    /**
     * 预支付错误
     */
    public void doPrepayError(com.didi.universal.pay.sdk.net.model.Error error) {

        switch (error.code) {
            case 11:

                mView.showContent();
                break;

            case 82153:
            case 500101:
                showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources()
                    .getString(R.string.universal_iknow));
                break;

            default:
                showReGetPayInfoErrorDialog(error.code, error.msg, getApplicationContext().getResources()
                    .getString(R.string.universal_retry));
                break;
        }
    }

    /**
     * do pay error
     *
     * @param error pay error
     */
    public void doPayError(com.didi.universal.pay.sdk.net.model.Error error) {
        // Codes 2 and 4 fall back to a local message when the server sends none, while code 5
        // shows the server message as given. Code 3 offers another poll, and code 6 is reported to
        // the caller as success without touching the view.
        switch (error.code) {
            case 1:
                mView.showContent();
                break;

            case 2:
                if (StringUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code,
                            getApplicationContext().getResources().getString(R.string.universal_pay_not_support),
                            null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;

            case 3:
                showRePollingErrorDialog(error.code, error.msg);
                break;

            case 4:
                if (StringUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code,
                            getApplicationContext().getResources().getString(R.string.universal_select_channel), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;

            case 5:
                showConfirmErrorDialog(error.code, error.msg, null);
                break;

            case 6:
                if (mCallBack!=null) {
                    mCallBack.onSuccess();
                }
                break;

            default:
                // Unknown codes show a dialog whose retry button pays again, using a generic
                // failure title when the message is empty.
                if (StringUtils.isEmpty(error.msg)) {
                    showRepayErrorDialog(error.code, ResourceUtils.getString(getApplicationContext(), R.string.universal_pay_fail_title), ResourceUtils.getString(getApplicationContext(), R.string.universal_retry));
                } else {
                    showRepayErrorDialog(error.code, error.msg, ResourceUtils.getString(getApplicationContext(), R.string.universal_retry));
                }
                break;
        }
    }


    /**
     * The confirm label is set by the caller, but the click always reports a retry with "fail" and
     * reloads pay info.
     */
    private void showReGetPayInfoErrorDialog(int errcode, String errmsg, String confirm) {


        showOneButtonErrorDialog(errcode, errmsg, confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doOmegaEvent("payCard_ab_retry", false);
                getBusinessManager().doGetPayInfo();
            }
        });

    }

    public void showConfirmErrorDialog(int errno, String msg, final View.OnClickListener l) {
        String btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_confirm);

        showOneButtonErrorDialog(errno, msg, btnRight, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the dialog just returns to the content view; otherwise the
                // given listener takes over entirely.
                if (null == l) {
                    mView.showContent();
                } else {
                    l.onClick(v);
                }
            }
        });
    }


    /**
     * do pay error dialog
     */
    private void showRepayErrorDialog(int errno, String msg, String confirm) {
        // The retry button pays again with CLICK_ERROR_DIALOG as the action and reports a retry
        // with "fail".
        showOneButtonErrorDialog(errno, msg, confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doOmegaEvent("payCard_ab_retry", false);
                getBusinessManager().doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
            }
        });
    }


    private void showRePollingErrorDialog(int errno, String msg) {


        // Both buttons report with flag true, so their events carry "noresult" rather than "fail".
        String btnLeft = ResourceUtils.getString(getApplicationContext(), R.string.universal_fail_state_cancel);
        String btnRight = ResourceUtils.getString(getApplicationContext(), R.string.universal_retry);

        ErrorMessage payErr = new ErrorMessage();
        payErr.message = msg;
        payErr.errorCode = errno;

        payErr.cancelBtn = payErr.new ButtonModel(btnLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.showContent();
                doOmegaEvent("payCard_ab_cancel", true);
            }
        });

        payErr.confirmBtn = payErr.new ButtonModel(btnRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying polls again rather than paying again, so no second payment is started
                // from this dialog.
                getBusinessManager().doPoll(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
                doOmegaEvent("payCard_ab_retry", true);
            }
        });

        mView.showError(payErr);

    }


    /**
     * Only a confirm button is set; cancelBtn stays unset, so these dialogs have a single button.
     */
    private void showOneButtonErrorDialog(int errno, String msg, String right, View.OnClickListener l) {

        ErrorMessage payErr = new ErrorMessage();
        payErr.message = msg;
        payErr.errorCode = errno;
        payErr.confirmBtn = payErr.new ButtonModel(right, l);
        mView.showError(payErr);

    }

    /**
     * Adds one "pays" entry, "noresult" when flag is true and "fail" otherwise;
     * doOmegaEvent("payCard_ab_cancel", true) sends pays=noresult.
     */
    public void doOmegaEvent(String key, boolean flag) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pays", flag ? "noresult" : "fail");
        getBusinessManager().doOmegaEvent(key, map);
    }



    /**
     * Returns the application context saved in init.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void release() {
        // Quits with false, in contrast to onReady, which quits with true and also reports
        // failure.
        mBusinessManager.doQuit(false);
    }

    @Override
    public void setInterceptor(PayInterceptor interceptor) {
        // Replaces any earlier interceptor; passing null turns off interception.
        mInterceptor = interceptor;
    }

    @Override
    public void addCallBack(PayResultCallback callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Extras stay null when no data comes back, which makes the coupon branch a no-op.
        Bundle extras = null;
        if (data!=null) {
            extras = data.getExtras();
        }
        switch (requestCode) {
            // A coupon result with no extras is dropped here rather than passed to the business
            // manager. Otherwise the selected ID is stored and pay info is refreshed with
            // changePayInfo(2).
            case 3: // 优惠券选择结果
                if (extras!=null) {
                    String selectId = extras.getString("para_coupons_select");
                    getBusinessManager().setCouponID(selectId);
                    getBusinessManager().changePayInfo(2);
                }
                break;

            default:
                // Every other request code, including 4, 7 and 8 from viewListener, is passed on
                // with the raw result and data.
                mBusinessManager.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    @Override
    public IUniversalPayBizManager getBusinessManager() {
        return mBusinessManager;
    }
}
