/*
 * Opens the SDK's H5 checkout pages and the native password-verify and QR-pay screens, and routes
 * each page's result back to the caller. Most entry methods push the caller's PageCallBack on a
 * static stack and then start DidipayWebActivity through gotoWebActivity. getCallBack reads the
 * top entry without removing it, and clearCallBack removes it, so each push needs exactly one
 * matching pop. Native password verification does not use the stack; it hands its callback to
 * CallBackHolder, and QR pay wraps the callback directly. All state is static and shared across
 * the process: the callback stack, the deprecated business parameter and the web view listener.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKQrPayPageParam;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.track.AnalyticsTracker;
import com.didi.didipay.pay.util.LogUtil;
import com.didi.didipay.pay.util.UrlUtils;
import com.didi.didipay.pay.verify.callback.CallBackHolder;
import com.didi.didipay.qrcode.DidipayQrCodeParam;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didi.didipay.web.DidipayWebActivity;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@Keep
public class DidipayPageSDK {

    private static final String TAG = "DidipayPageSDK";
    /**
     * Set by init, or filled in lazily by getBusinessDataParam from the service loader; stays null
     * if the loader yields null.
     */
    private static IBusinessDataParam mDataParam;
    /**
     * One entry per launched web page, newest on top. It can hold null when a caller passed no
     * callback, and EmptyCallBack placeholders that hide every entry below them from getCallBack.
     */
    private static Stack<PageCallBack> mCallBackStack = new Stack<>();
    /**
     * Only stored and handed out here; null until setWebViewListener is called.
     */
    private static WebViewListener mWebViewListener;

    /**
     * @see DidipayAPI#init(IBizParam)
     */
    @Deprecated
    public static void init(@NonNull IBusinessDataParam param) {
        LogUtil.info(TAG, "init(IBusinessDataParam) deprecated, use DidipayAPI.init(IBizParam) " +
                "instead.");
        DidipayPageSDK.mDataParam = param;
    }

    /**
     * @deprecated use {@link DidipayAPI#getBizParam()} instead.
     */
    @Deprecated
    public static IBusinessDataParam getBusinessDataParam() {
        LogUtil.info(TAG, "getBusinessDataParam deprecated, use DidipayAPI.getBizParam " +
                "instead.");
        // The loader is queried only while the field is null. A value from init, or from an
        // earlier successful load, is returned as is.
        if (mDataParam == null) {
            LogUtil.info(TAG, "Load BusinessDataParam from ServiceProvider");
            mDataParam = ServiceLoader.load(IBusinessDataParam.class).get();
        }
        return mDataParam;
    }

    public static WebViewListener getWebListener() {
        return mWebViewListener;
    }

    public static void setWebViewListener(WebViewListener listener) {
        mWebViewListener = listener;
    }

    public DidipayPageSDK() {
        // Creating an instance has the side effect of replacing the static business parameter, but
        // only when a provider is found; a null result leaves the earlier value in place.
        IBusinessDataParam param = ServiceLoader.load(IBusinessDataParam.class).get();
        if (param != null) {
            init(param);
        }
    }

    public static TrackableCallBack getCallBack() {
        // Peeks and never pops, so repeated calls while the same page is on top all wrap the same
        // callback; removal is left to clearCallBack.
        if (mCallBackStack.empty()) {
            return null;
        }
        final PageCallBack b = mCallBackStack.peek();
        // A placeholder from addEmptyCallBack makes this return null, exactly as an empty stack
        // does.
        if (b instanceof EmptyCallBack) {
            return null;
        }
        // Each call returns a fresh wrapper whose own called flag starts false, so isCalled only
        // reports results delivered through that wrapper.
        return new TrackableCallBack() {
            boolean called = false;
            @Override
            public boolean isCalled() {
                return called;
            }

            @Override
            public void onResult(DDPSDKCode code, String msg, Map payResult) {
                // The stack can hold null, for example when openPageWithParams was given a null
                // callback. The wrapper is still returned, its onResult does nothing, and isCalled
                // stays false.
                if (null != b) {
                    called = true;
                    b.onResult(code, msg, payResult);
                }
            }
        };
    }

    public static void addEmptyCallBack() {
        // Pairs with clearCallBack; while the placeholder is on top, getCallBack returns null.
        mCallBackStack.push(new EmptyCallBack());
    }

    public static void clearCallBack() {
        // Removes only the top entry, whether real or placeholder, and does nothing on an empty
        // stack.
        if (!mCallBackStack.empty()) {
            mCallBackStack.pop();
        }
    }

    /**
     * UI入口
     *
     * @param context 上下文
     * @param params  传递的参数
     * @param callBack  结果回调
     * @see {@link DDPSDKPageParams}
     */
    public static void openPageWithParams(Context context, @NonNull DDPSDKPageParams params,
                                          final PageCallBack callBack) {
        //参数校验
        String msg = validatePageParams(params);
        // Validation only short-circuits when a callback is present. The callback then gets
        // DDPSDKCodeFail with the joined messages, and nothing is pushed or opened.
        if (!TextUtils.isEmpty(msg) && callBack != null) {
            callBack.onResult(DDPSDKCode.DDPSDKCodeFail, msg, null);
            return;
        }
        // Pushed before the switch. The two branches that do not use the stack, native password
        // verify and QR pay, pop this entry again straight away.
        mCallBackStack.push(callBack);
        // Captured before presentMode is put into extInfo, so the query string is built from
        // params exactly as the caller passed them.
        String urlParams = params.toString();
        if (params.extInfo == null) {
            params.extInfo = new HashMap<>();
        }
        // Creates extInfo first if it was null, so presentMode always reaches the web params
        // through extInfo.
        params.extInfo.put("presentMode", params.presentMode);
        switch (params.pageType) {
            case BINDCARD: {
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#addBankCard?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case WALLETBALANCE:
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/wallet/balance?" + urlParams, params.pageType,
                        params.token, params.extInfo);
                break;
            case MANAGECARD: {
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/cardManage?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case VERIFYPWDH5: {
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/verifyPayPwd?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case VERIFYPWDNATIVE: {
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                // Undoes the push above; this page gets its callback through CallBackHolder inside
                // verifyPwdNativeWithParams instead.
                mCallBackStack.pop();
                // The cast needs params to really be a DDPSDKVerifyPwdPageParams whenever pageType
                // is VERIFYPWDNATIVE; otherwise it throws ClassCastException.
                verifyPwdNativeWithParams(context, (DDPSDKVerifyPwdPageParams) params, callBack);
            }
            break;
            case SIGNCARD: {
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/agreementPay?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case QRCODEPAY: {
                // Undoes the push above; the QR SDK delivers its result straight to callBack
                // through the anonymous PayCallback below.
                mCallBackStack.pop();
                DidipayQrCodeParam didipayQrCodeParam = new DidipayQrCodeParam();
                // A non-empty phone in the params wins. Otherwise the phone comes from UserSession
                // when a session exists, and else stays unset.
                if (!TextUtils.isEmpty(((DDPSDKQrPayPageParam) params).phone)) {
                    didipayQrCodeParam.phone =  ((DDPSDKQrPayPageParam) params).phone;
                } else if(UserSession.getInstance() != null) {
                    didipayQrCodeParam.phone = UserSession.getInstance().phone();
                }
                didipayQrCodeParam.token = ((DDPSDKQrPayPageParam) params).token;
                //渠道信息
                didipayQrCodeParam.sceneType = ((DDPSDKQrPayPageParam) params).sceneType;
                didipayQrCodeParam.showQrCode = ((DDPSDKQrPayPageParam) params).showQrCode;
                if (((DDPSDKQrPayPageParam) params).getUtmInfo() != null) {
                    didipayQrCodeParam.setUtmInfo(((DDPSDKQrPayPageParam) params).getUtmInfo());
                }
                DidipayQrSDK.openQrCodePay(context, didipayQrCodeParam, new DidipayQrSDK.PayCallback() {
                    @Override
                    public void onResult(DDPSDKCode code, String msg, Map payResult) {
                        if (callBack != null) {
                            callBack.onResult(code, msg, payResult);
                        }
                    }
                });
            }
            break;
            case PAYORDERSETTING: {
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/paySetting?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case PSDCOMPONENT: {
                AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/password?" + urlParams, params.pageType,
                        params.token, params.extInfo);
            }
            break;
            case UNKNOW:
                gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/redirect?" + urlParams, params.pageType,
                        params.token, params.extInfo);
                break;
            // Any other page type opens nothing, yet its callback stays pushed from above.
            default:
                break;
        }
    }

    /**
     * Returns the empty string when every check passes. Messages are joined with a newline before
     * each one except the token message. For example, with the token present and only sign missing
     * on a sign-card request, the result is "\nsign参数为空", which still starts with a newline. Only
     * the token is checked for other param types.
     */
    private static String validatePageParams(DDPSDKPageParams params) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(params.token)) {
            sb.append("token参数为空");
        }
        //签约请求
        if (params instanceof DDPSDKSignCardPageParams) {
            DDPSDKSignCardPageParams signCardPageParams = (DDPSDKSignCardPageParams) params;
            if (TextUtils.isEmpty(signCardPageParams.merchantId)) {
                sb.append("\nmerchantId参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.merchantAgreementId)) {
                sb.append("\nmerchantAgreementId参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.notifyUrl)) {
                sb.append("\nnotifyUrl参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.noncestr)) {
                sb.append("\nnoncestr参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.timeStamp)) {
                sb.append("\ntimeStamp参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.sign)) {
                sb.append("\nsign参数为空");
            }
            if (TextUtils.isEmpty(signCardPageParams.signType)) {
                sb.append("\nsignType参数为空");
            }
        }
        return sb.toString();
    }

    @Deprecated
    public static void bindCardWithParams(Context context, @NonNull DDPSDKCommonPageParams params,
                                          PageCallBack callBack) {
        AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
        // Pushes even a null callback, the same as the other web entry points.
        mCallBackStack.push(callBack);
        gotoWebActivity(context, "https://checkout.example/checkstand/index.html#addBankCard?" + params.toString(), PageType.BINDCARD,
                params.token, null);
    }

    public static void bindCardWithParams(Context context, @NonNull
            DDPSDKBindCardParams params, PageCallBack callBack) {
        AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
        mCallBackStack.push(callBack);
        Map<String, String> paramMap = new HashMap<>();
        // needAgreement is passed as is, while the boolean agreementSelected becomes "true" or
        // "false".
        paramMap.put("need_agreement", params.needAgreement);
        paramMap.put("agreement_selected", String.valueOf(params.agreementSelected));
        // extInfo entries are added last, so an extInfo key named need_agreement or
        // agreement_selected overrides the value set above.
        paramMap.putAll(params.extInfo == null ? new HashMap<String, String>() : params.extInfo);
        // Unlike openPageWithParams, the web params get no extInfo here; the caller's extras
        // travel only in the URL.
        gotoWebActivity(context, UrlUtils.appendParams("https://checkout.example/checkstand/index.html#addBankCard?", paramMap),
                PageType.BINDCARD, params.token, null);
    }

    public static void signCardWithParams(Context context, @NonNull DDPSDKSignCardPageParams params,
                                          PageCallBack callBack) {
        mCallBackStack.push(callBack);
        gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/agreementPay?" + params.toString(),
                PageType.SIGNCARD, params.token, null);
    }

    public static void verifyPwdh5WithParams(Context context, @NonNull DDPSDKCommonPageParams
            params, PageCallBack callBack) {
        AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
        mCallBackStack.push(callBack);
        gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/verifyPayPwd?" + params.toString(),
                PageType.VERIFYPWDH5, params.token, null);
    }

    public static void verifyPwdNativeWithParams(Context context, @NonNull DDPSDKVerifyPwdPageParams
            params, PageCallBack callBack) {
        // The callback goes to CallBackHolder rather than the stack, so getCallBack and
        // clearCallBack never see it.
        CallBackHolder.setCallBack(callBack);
        Intent intent = new Intent();
        // Required because context may be an Application or another non-Activity context, and
        // Android only starts an activity from one of those with this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extraPageParams", params);
        intent.setClass(context, DidipayVerifyPwdActivity.class);
        context.startActivity(intent);
    }

    public static void manageCardWithParams(Context context, DDPSDKCommonPageParams params,
                                            PageCallBack callBack) {
        mCallBackStack.push(callBack);
        gotoWebActivity(context, "https://checkout.example/checkstand/index.html#/cardManage?" + params.toString(),
                PageType.MANAGECARD, params.token, null);
    }

    public static void openNativeWeb(Context context, String url, String token,
                                     PageCallBack callBack) {
        openNativeWeb(context, url, token, null, callBack);
    }

    public static void openNativeWeb(Context context, String url, String token,
                                     Map<String, String> extInfo, PageCallBack callBack) {
        mCallBackStack.push(callBack);
        // A null pageType marks a free-form URL rather than one of the fixed checkout routes.
        gotoWebActivity(context, url, null, token, extInfo);
    }

    private static void gotoWebActivity(@NonNull Context context, @NonNull String url,
                                        PageType type, String token, Map<String, String> ext) {
        DidipayWebParams didipayWebParams = new DidipayWebParams();
        didipayWebParams.url = url;
        didipayWebParams.pageType = type;
        didipayWebParams.ticket = token;
        // When ext is null, extInfo keeps whatever value DidipayWebParams gives it by default.
        if (ext != null) {
            didipayWebParams.extInfo = ext;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reads everything from this one extra, so the key must match what
        // DidipayWebActivity looks up.
        intent.putExtra("didipay_extra_key_model", didipayWebParams);
        intent.setClass(context, DidipayWebActivity.class);
        context.startActivity(intent);
    }

    public interface WebViewListener {
        void onWebViewEvent(WebViewModel event);
    }

    public interface PageCallBack {
        void onResult(DDPSDKCode code, String msg, Map payResult);
    }

    /**
     * Placeholder pushed by addEmptyCallBack; its onResult ignores every result.
     */
    static class EmptyCallBack implements PageCallBack {
        @Override
        public void onResult(DDPSDKCode code, String msg, Map payResult) {

        }
    }

    /**
     * The page's outcome as a DidipayPageSDKCode, with the order id and auth token the page
     * returned (null when it returned none).
     */
    public interface CompletionCallBack extends PageCallBack {
        void onComplete(int code, String msg, String orderID, String authToken);

        @Override
        default void onResult(DDPSDKCode code, String msg, Map payResult) {
            // Reads the "orderID" and "authToken" keys; an absent key, a null value or a null map
            // each give null.
            Object orderId = payResult == null ? null : payResult.get("orderID");
            Object authToken = payResult == null ? null : payResult.get("authToken");
            // A null code maps to DDPSDKCodeError's numeric code. Non-null values are converted
            // with String.valueOf, so a number such as 123 arrives as "123".
            onComplete(code == null ? DDPSDKCode.DDPSDKCodeError.getCode() : code.getCode(), msg,
                    orderId == null ? null : String.valueOf(orderId),
                    authToken == null ? null : String.valueOf(authToken));
        }
    }

    public interface TrackableCallBack extends PageCallBack {
        boolean isCalled();
    }

}
