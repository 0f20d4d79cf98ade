/*
 * Connects the cashier to the wallet SDK for paying, binding a card, verifying a password, opening
 * wallet pages and face-based upgrade. Each operation copies keys from a ParamMap into the SDK's
 * parameter object and calls the SDK. It then maps the SDK's code to 0 success, 1 failure or 2
 * cancel through notifyResult, which posts to the main thread. UTM attribution read at
 * construction is attached to payments, and buildExtInfo adds tracking keys to pay, bind and
 * verify requests. An SDK code with no matching case produces no callback.
 */
package com.didi.pay.method;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.DidipayFaceSDK;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayPwdSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.constant.DDPSDKOrderCode;
import com.didi.didipay.pay.constant.DidipayPageSDKCode;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.model.pay.BizType;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;
import com.didi.pay.util.MainHandler;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayPayMethod extends PayMethod2 {

    /**
     * Built only when "didipayUtmSource" is present; otherwise it stays null and is passed to
     * setUtmInfo as null.
     */
    private DidipayUtmInfo utmInfo;

    public DidipayPayMethod(int method, Context context, Map<String, Object> params) {
        super(method, context);

        // Only the source key is required. Each of the other three keys that is missing is passed
        // to the builder as null.
        if (params != null && params.containsKey("didipayUtmSource")) {
            ParamMap paramMap = new ParamMap(params);
            utmInfo = new DidipayUtmInfo.Builder()
                    .sourceApp(paramMap.getString("didipayUtmSource", null))
                    .sourceScene(paramMap.getString("didipayUtmMedium", null))
                    .sourceChannel(paramMap.getString("didipayUtmCampaign", null))
                    .sourceChannelId(paramMap.getString("didipayChannelId", null))
                    .build();
        }

        if (utmInfo == null) {
            PayLog.logWarn("HummerPay", "PayMethod", "DDPayMethod created, utmInfo not assigned.");
        } else {
            PayLog.logInfo("HummerPay", "PayMethod", "DDPayMethod created, utmInfo: " + utmInfo);
        }
    }

    @Override
    protected void doPay(Map<String, Object> params, final PayCallback callback) {
        // Null params fail with 1, posted to the main thread like every other result here.
        if (params == null) {
            notifyResult(1, callback);
            return;
        }
        final ParamMap paramMap = new ParamMap(params);

        DDPSDKPayParams payParams = new DDPSDKPayParams();
        payParams.merchant_id = paramMap.getString("merchant_id", "");
        // The source keys are read in these exact spellings: "prepayid", "nonceStr" and
        // "timeStamp" differ from the field names.
        payParams.prepay_id = paramMap.getString("prepayid", "");
        payParams.noncestr = paramMap.getString("nonceStr", "");
        payParams.out_trade_no = paramMap.getString("out_trade_no", "");
        payParams.sign = paramMap.getString("sign", "");
        payParams.sign_type = paramMap.getString("sign_type", "");
        payParams.timestamp = paramMap.getString("timeStamp", "");
        // The device number comes from DidipayUtils.getIMEI, not from params.
        payParams.device_no = DidipayUtils.getIMEI(context);
        payParams.setUtmInfo(utmInfo);
        payParams.extInfo = buildExtInfo(paramMap);

        // Only these three codes send a result; any other code leaves the callback uncalled.
        DidipayTask.getInstance().pay(context, payParams, new DidipayTask.CallBack() {
            @Override
            public void onResult(int code, String msg, String orderID) {
                switch (code) {
                    case DDPSDKOrderCode.ORDER_PAY_FAIL: //支付失败
                        notifyResult(1, callback);
                        break;
                    case DDPSDKOrderCode.ORDER_USER_CANCEL: //用户取消
                        notifyResult(2, callback);
                        break;
                    case DDPSDKOrderCode.ORDER_PAY_SUCCESS:  //支付成功
                        notifyResult(0, callback);
                        break;
                }

            }
        });
    }

    @Override
    protected void doBindCard(Map<String, Object> params, final PayCallback callback) {
        PayLog.logInfo("HummerPay", "PayMethod", "bindCard");
        DDPSDKBindCardParams ddpsdkBindCardParams = new DDPSDKBindCardParams();

        ParamMap paramMap = new ParamMap(params);

        // An explicit "token" parameter wins; otherwise the logged-in account's token is used.
        if (paramMap.has("token")) {
            ddpsdkBindCardParams.token = paramMap.getString("token", "");
        } else {
            ddpsdkBindCardParams.token = AccountUtil.getAccountParam(context, "token");
        }

        if (paramMap.has("needAgreement")) {
            ddpsdkBindCardParams.needAgreement = paramMap.getString("needAgreement", "");
        }
        if(paramMap.has("agreementSelected")){
            ddpsdkBindCardParams.agreementSelected = paramMap.getInt("agreementSelected", -1);
        }

        ddpsdkBindCardParams.extInfo = buildExtInfo(paramMap);

        DidipayPageSDK.bindCardWithParams(context, ddpsdkBindCardParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(int code, String msg, String orderID, String authToken) {
                // PAGE_ERROR and PAGE_VERIFY_FAIL both report failure 1.
                switch (code) {
                    case DidipayPageSDKCode.PAGE_ERROR: //内部错误
                        notifyResult(1, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_USER_CANCEL: //用户取消
                        notifyResult(2, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_FAIL: //验证未通过
                        notifyResult(1, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_SUCCESS:  //支付成功
                        notifyResult(0, callback);
                        break;
                }

            }
        });

    }

    @Override
    protected void doVerify(Map<String, Object> params, final PayCallback callback) {
        PayLog.logInfo("HummerPay", "PayMethod", "bindCard");
        DDPSDKPasswordParams passwordParams = new DDPSDKPasswordParams();

        ParamMap paramMap = new ParamMap(params);

        if (paramMap.has("token")) {
            passwordParams.token = paramMap.getString("token", "");
        } else {
            passwordParams.token = AccountUtil.getAccountParam(context, "token");
        }
        passwordParams.bizType = BizType.VERIFY;
        passwordParams.pwdPageStyle = 2;

        // Each agreement field keeps its default unless its key is present, and the object is
        // attached to the request either way.
        DDPSDKAgreementParams agreementParams = new DDPSDKAgreementParams();

        if (paramMap.has("needAgreement")) {
            agreementParams.needOpenAgreement = paramMap.getString("needAgreement", "");
        }
        if(paramMap.has("agreementSelected")){
            agreementParams.agreementSelected = paramMap.getInt("agreementSelected", -1);
        }
        if(paramMap.has("agreementUrl")) {
            agreementParams.agreementInfoUrl = paramMap.getString("agreementUrl","");
        }
        passwordParams.agreementParams = agreementParams;
        passwordParams.extInfo = buildExtInfo(paramMap);

        DidipayPwdSDK.openPwdComponent(context, passwordParams, new DidipayPwdSDK.CallBack() {
            @Override
            public void onResult(boolean success, int code, String msg, String token) {
                switch (code) {
                    case DidipayPageSDKCode.PAGE_ERROR: //内部错误
                        notifyResult(1, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_USER_CANCEL: //用户取消
                        notifyResult(2, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_FAIL: //验证未通过
                        notifyResult(1, callback);
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_SUCCESS:  //支付成功
                        notifyResult(0, callback);
                        break;
                }

            }
        });
    }

    /**
     * Writes "scene" = 10 into the caller's own map before serializing it, so params must be
     * non-null and mutable.
     */
    @Override
    protected void doOpen(Map<String, Object> params, final PayCallback callback) {
        PayLog.logInfo("HummerPay", "PayMethod", "open");

        //初始化打开页面参数
        params.put("scene", 10);

        DDPSDKPageParams pageParams = null;
        try {
            // The params go through Gson to JSON and then into DidipayTransUtil.getPageParams. On
            // JSONException, pageParams stays null and is still passed to openPageWithParams.
            // extInfo holds only the source marker; buildExtInfo is not used here.
            String str = new Gson().toJson(params);
            pageParams = DidipayTransUtil.getPageParams(new JSONObject(str));
            Map<String, String> extInfo = new HashMap<>();
            extInfo.put("source_from","NEW_UNIPAY");
            pageParams.extInfo = extInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DidipayPageSDK.openPageWithParams(context, pageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(int code, String msg, String orderID, String authToken) {
                // Every branch is empty, so doOpen never calls the callback.
                switch (code) {
                    case DidipayPageSDKCode.PAGE_ERROR: //内部错误
                        break;
                    case DidipayPageSDKCode.PAGE_USER_CANCEL: //用户取消
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_FAIL: //验证未通过
                        break;
                    case DidipayPageSDKCode.PAGE_VERIFY_SUCCESS:  //支付成功
                        break;
                }

            }
        });

    }

    @Override
    protected void doUpgrade(Map<String, Object> params, final PayCallback callback) {
        PayLog.logInfo("HummerPay", "PayMethod", "upgrade");
        DDPSDKFaceParams faceParams = new DDPSDKFaceParams();

        ParamMap paramMap = new ParamMap(params);

        if (paramMap.has("appSource")) {
            faceParams.appSource = paramMap.getString("appSource", "");
        }

        if(paramMap.has("usageScene")) {
            faceParams.usageScene = paramMap.getString("usageScene", "");
        }

        if(paramMap.has("clientSource")) {
            faceParams.clientSource = paramMap.getString("clientSource", "");
        }

        DidipayFaceSDK.startFaceAuth(context, faceParams, new DidipayFaceSDK.IFaceCallback() {
            @Override
            public void onResult(boolean success, int onResultCode, String message, Bundle extra) {
                // Four success codes report 0. The upgrade-bank-card and failure codes report 1,
                // and a user or cashier cancel reports 2. ERROR_IN_FACE_SDK and any code not
                // listed send nothing.
                switch (onResultCode) {
                    case DidipayFaceSDK.FACE_SCAN_SUCCESS:
                    case DidipayFaceSDK.FACE_SCAN_SUCCESS_DEFAULT:
                    case DidipayFaceSDK.FACE_SCAN_SUCCESS_NOT_UPGRADE:
                    case DidipayFaceSDK.FACE_SCAN_GO_UPLOAD_IDCARD:
                        notifyResult(0, callback);
                        break;
                    // Has no break, so it shares the failure branch below and reports 1.
                    case DidipayFaceSDK.FACE_SCAN_GO_UPGRADE_BANK_CARD:
                        // 点击了“升级银行卡”
                    case DidipayFaceSDK.FACE_SCAN_FAILED:
                    case DidipayFaceSDK.FACE_SCAN_FAILED_NO_UPGRADE:
                        notifyResult(1, callback);
                        break;
                    case DidipayFaceSDK.FACE_SCAN_USER_CANCELED:
                        // 用户取消了升级
                        notifyResult(2, callback);
                        break;
                    case DidipayFaceSDK.FACE_SCAN_PAY_CANCELED:
                        // 收银台点击了“取消支付”
                        notifyResult(2, callback);
                        break;
                    case DidipayFaceSDK.ERROR_IN_FACE_SDK:
                        break;
                }
            }
        });
    }

    /**
     * 封装上传的扩展参数
     *
     * @param paramMap 上游参数集合
     *                 keys：
     *                 utmSource,utmMedium,utmCampaign,utmContent  统计相关参数
     * @return extInfo
     */
    private Map<String, String> buildExtInfo(ParamMap paramMap) {

        // Returns a new map every time, empty when paramMap is null.
        Map<String, String> extInfo = new HashMap<>();

        if (paramMap == null) {
            return extInfo;
        }

        if (paramMap.has("utmSource")) {
            extInfo.put("utmSource", paramMap.getString("utmSource", ""));
        }

        if (paramMap.has("utmMedium")) {
            extInfo.put("utmMedium", paramMap.getString("utmMedium", ""));
        }

        if (paramMap.has("utmCampaign")) {
            extInfo.put("utmCampaign", paramMap.getString("utmCampaign", ""));
        }

        if (paramMap.has("utmContent")) {
            extInfo.put("utmContent", paramMap.getString("utmContent", ""));
        }

        if (paramMap.has("channelId")) {
            extInfo.put("channelId", paramMap.getString("channelId", ""));
        }

        // Copied last, so an "extInfo" entry overrides a top-level key of the same name. For
        // example, utmSource "a" with extInfo {utmSource: "b"} yields "b".
        if (paramMap.has("extInfo")) {
            Map extInfoIn = paramMap.getMap("extInfo");
            if(extInfoIn != null && !extInfoIn.isEmpty()){
                extInfo.putAll(extInfoIn);
            }
        }

        return extInfo;
    }

    /**
     * The callback is captured when this is called, not read from a field; a null callback skips
     * the post.
     */
    public void notifyResult(final int resultCode, final PayCallback callback) {
        if (callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, null, null);
                }
            });
        }
    }

}
