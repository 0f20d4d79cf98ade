/*
 * Starts card-binding sign flows through the API from SignApiFactory and turns their error
 * statuses into PayCallback results. Each entry point fills a SignParam with a bind type, a
 * channel id and, in signVisa, a card parameter. It then calls sign on a newly created sign API,
 * listening through a SignSuccessCallback. Only onError forwards anything: it hands the status and
 * message to notifyResult, which maps them onto the codes PayCallback receives. onSuccess does
 * nothing, so the callback is reached only on the error path.
 */
package com.didi.pay.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.didi.pay.method.PayCallback;
import com.didi.pay.model.VisaSignParam;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.payment.creditcard.open.feature.DidiAddCardData;
import com.didi.payment.paymethod.open.SignApiFactory;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;

import java.util.Map;

public class SignHelper {

    /**
     * 签约visa卡, 国内和国际的签约界面不同
     *
     * @param activity context
     * @param visaSignParam param
     * @param callback callback
     */
    public static void signVisa(@NonNull Activity activity, @NonNull VisaSignParam visaSignParam,
                                @NonNull final PayCallback callback) {
        // terminalId 7 selects the global add-card parameter, stored in globalCreditCardParam; any
        // other value uses DidiAddCardData.Param, stored in creditCardParam. Both branches fix
        // SignParam.bindType at 4 and pass the caller's bindType on to the card parameter instead.
        if (visaSignParam.terminalId == 7) {
            final SignParam signParam = new SignParam();
            signParam.bindType = 4;
            signParam.channelId = visaSignParam.channelId;
            DidiGlobalAddCardData.AddCardParam param = new DidiGlobalAddCardData.AddCardParam();
            param.bindType = visaSignParam.bindType;
            param.orderId = visaSignParam.oid;
            param.isSignAfterOrder = true;
            // Concatenating with an empty string converts bid to text, e.g. 12 becomes "12".
            param.productLine = visaSignParam.bid + "";
            signParam.globalCreditCardParam = param;
            SignApiFactory.createSignApi().sign(activity, signParam, new SignSuccessCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int status, String msg, String errorCode) {
                    // Forwards the sign status and message; data is always null on this path.
                    notifyResult(status, msg, null, callback);
                }
            });
        } else {
            final SignParam signParam = new SignParam();
            signParam.bindType = 4;
            signParam.channelId = visaSignParam.channelId;
            DidiAddCardData.Param param = new DidiAddCardData.Param();
            param.bindType = visaSignParam.bindType;
            param.orderId = visaSignParam.oid;
            param.isSignAfterOrder = true;
            param.productLine = visaSignParam.bid + "";
            signParam.creditCardParam = param;
            SignApiFactory.createSignApi().sign(activity, signParam, new SignSuccessCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int status, String msg, String errorCode) {
                    notifyResult(status, msg, null, callback);
                }
            });
        }
    }

    /**
     * Unlike signWithBindType and signDefault, this method takes both the channel and the bind
     * type from the caller.
     */
    public static void signWithChannel(@NonNull Activity activity, int channelId, int bindType, @NonNull final PayCallback callback) {
        final SignParam signParam = new SignParam();
        signParam.channelId = channelId;
        signParam.bindType = bindType;
        SignApiFactory.createSignApi().sign(activity, signParam, new SignSuccessCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int status, String msg, String errorCode) {
                notifyResult(status, msg, null, callback);
            }
        });
    }

    public static void signWithBindType(@NonNull Activity activity, int bindType, @NonNull final PayCallback callback) {
        final SignParam signParam = new SignParam();
        signParam.bindType = bindType;
        // The channel is fixed at 162 here, so only the bind type varies between calls.
        signParam.channelId = 162;
        SignApiFactory.createSignApi().sign(activity, signParam, new SignSuccessCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int status, String msg, String errorCode) {
                notifyResult(status, msg, null, callback);
            }
        });
    }

    public static void signDefault(@NonNull Activity activity, @NonNull final PayCallback callback) {
        final SignParam signParam = new SignParam();
        // Both values are fixed here: bind type 4 and channel 161.
        signParam.bindType = 4;
        signParam.channelId = 161;
        SignApiFactory.createSignApi().sign(activity, signParam, new SignSuccessCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int status, String msg, String errorCode) {
                notifyResult(status, msg, null, callback);
            }
        });
    }

    /**
     * Does nothing when callback is null. Traced cases: status 1 gives onResult(0, ...), status -1
     * gives 2, and -3 or any other unlisted value falls to default and gives 1. msg and data pass
     * through unchanged.
     */
    public static void notifyResult(int status, String msg, Map<String, Object> data, PayCallback callback) {
        if (callback == null) {
            return;
        }

        // sign status 0/1 -> 0, -1 -> 2, others -> 1
        switch (status) {
            case 0:
            case 1:
                callback.onResult(0, msg, data);
                break;
            case -1:
                callback.onResult(2, msg, data);
                break;
            default:
                callback.onResult(1, msg, data);
                break;
        }
    }
}
