/*
 * Drives PayPal signing through SignChannelOperator, reading inputs from a loosely typed parameter
 * map instead of a SignParam. sign requests a sign order for channel 183 behind a loading
 * indicator, then opens PayPalSignWebActivity with the returned URL and polling settings.
 * showDetail opens the detail screen for a bound email, and queryStatus asks the server for the
 * bind status once. Every reported outcome goes to SignCallback.onError, with 0 for success, -1
 * when a screen ends without RESULT_OK, and -2 for a server error or network failure.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.holder.LifecycleHolder;
import com.didi.payment.base.router.ActivityRouter;
import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.server.global.SignRpcService;
import com.didi.payment.paymethod.server.global.SignRpcServiceImpl;
import com.didi.payment.paymethod.server.global.request.SignPollingRequest;
import com.didi.payment.paymethod.server.global.request.SignRequest;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didi.payment.paymethod.server.global.response.SignResultResp;
import com.didi.payment.paymethod.sign.channel.SignChannelOperator;
import com.didi.payment.paymethod.sign.channel.paypal.activity.PayPalSignDetailActivity;
import com.didi.payment.paymethod.sign.channel.paypal.activity.PayPalSignWebActivity;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;

public class PayPalSignChannel implements SignChannelOperator {
    @Override
    public void sign(@NonNull HashMap<String, Object> mParams, @NonNull final SignCallback mCallback) {
        // A missing map or callback, and later a missing activity, make each entry point return
        // without calling back.
        if (mParams == null || mCallback == null) {
            return;
        }
        // The "context" entry may be an Activity or a Fragment, which yields its host activity.
        // Anything else stops the flow before any request or loading indicator.
        final Activity activity = extractActivity(mParams, "context");
        // A missing or non-Integer "bindType" entry becomes 0.
        int bindType = extractInt(mParams, "bindType");
        if (activity == null) {
            return;
        }
        // Shown only after the inputs pass their checks. Both RPC callbacks dismiss it before
        // looking at the response, so a null response or a failure also hides it.
        showLoading();
        SignRpcService bindRpcService = new SignRpcServiceImpl(activity);
        SignRequest bindRequest = new SignRequest();
        bindRequest.bindType = bindType;
        bindRequest.channelId = 183;
        bindRpcService.requestSign(bindRequest, new RpcService.Callback<SignResultResp>() {
            @Override
            public void onSuccess(SignResultResp signResultResp) {
                dismissLoading();
                // A null response returns without calling the callback.
                if (signResultResp == null) {
                    return;
                }
                if (signResultResp.errNo == 0) {
                    // For errNo 0, the URL, back URL, polling count and polling frequency from the
                    // response go to the web screen, whose own result later decides the code.
                    openWebSign(activity, signResultResp.newSignUrl, signResultResp.backUrl, signResultResp.pollingTimes, signResultResp.pollingFrequency, mCallback);
                } else {
                    mCallback.onError(-2, signResultResp.errMsg, "");
                }
            }

            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                if (null != mCallback) {
                    mCallback.onError(-2, "", "");
                }
            }
        });
    }

    @Override
    public void showDetail(@NonNull HashMap<String, Object> mParams, @NonNull final SignCallback mCallback) {
        if (mParams == null || mCallback == null) {
            return;
        }
        Activity activity = extractActivity(mParams, "context");
        // A missing or non-String "email" entry gives the empty string.
        String email = extractString(mParams, "email");
        if (activity == null) {
            return;
        }
        PayPalSignDetailActivity.start(activity, email, new ActivityRouter.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // RESULT_OK reports 0; any other result code, including cancel, reports -1.
                if (resultCode == Activity.RESULT_OK) {
                    mCallback.onError(0, "", "");
                } else {
                    mCallback.onError(-1, "", "");
                }
            }
        });
    }

    @Override
    public void queryStatus(@NonNull HashMap<String, Object> mParams, SignCallback mCallback) {
        if (mParams == null || mCallback == null) {
            return;
        }
        // Unlike sign and showDetail, any Context is accepted here, and a Fragment yields its
        // context rather than its activity, because only the RPC service needs it.
        Context context = extractContext(mParams, "context");
        if (context == null) {
            return;
        }

        SignRpcService bindRpcService = new SignRpcServiceImpl(context);
        SignPollingRequest bindPollingRequest = new SignPollingRequest();
        bindPollingRequest.channelId = 183;
        // Asks once with bindStatus 1 for channel 183. A null response is dropped without a
        // callback, errNo 0 reports 0, and any other errNo passes the server message with -2.
        bindPollingRequest.bindStatus = 1;

        bindRpcService.querySignStatus(bindPollingRequest, new RpcService.Callback<SignPollingQueryResp>() {
            @Override
            public void onSuccess(SignPollingQueryResp signPollingQueryResp) {
                if (signPollingQueryResp == null) {
                    return;
                }
                if (signPollingQueryResp.errNo == 0) {
                    mCallback.onError(0, "", "");
                } else {
                    mCallback.onError(-2, signPollingQueryResp.errMsg, "");
                }
            }

            @Override
            public void onFailure(IOException e) {
                mCallback.onError(-2, "", "");
            }
        });
    }


    /**
     * Returns silently when the activity or callback is null. Otherwise it reports 0 when the web
     * screen returns RESULT_OK and -1 for any other result code.
     */
    public void openWebSign(Activity activity, String signUrl, String backUrl, int pollingTimes, int pollingFrequency, final SignCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        PayPalSignWebActivity.start(activity, signUrl, backUrl, pollingTimes, pollingFrequency, new ActivityRouter.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onError(0, "", "");
                } else {
                    callback.onError(-1, "", "");
                }
            }
        });
    }


    /**
     * Returns null for a null map, an empty key, a missing entry, or a value that is neither a
     * Context nor a Fragment. A Fragment that is not attached also gives null.
     */
    private Context extractContext(HashMap<String, Object> mParams, String key) {
        Context context = null;
        if (mParams != null && !TextUtils.isEmpty(key)) {
            Object contextObj = mParams.get(key);
            if (contextObj instanceof Context) {
                context = (Context) contextObj;
            } else if (contextObj instanceof Fragment) {
                context = ((Fragment) contextObj).getContext();
            }
        }
        return context;
    }

    /**
     * The same lookup narrowed to Activity: a plain non-Activity Context yields null here, even
     * though extractContext would accept it.
     */
    private Activity extractActivity(HashMap<String, Object> mParams, String key) {
        Activity activity = null;
        if (mParams != null && !TextUtils.isEmpty(key)) {
            Object contextObj = mParams.get(key);
            if (contextObj instanceof Activity) {
                activity = (Activity) contextObj;
            } else if (contextObj instanceof Fragment) {
                activity = ((Fragment) contextObj).getActivity();
            }
        }
        return activity;
    }

    /**
     * Only an Integer value is unboxed. A Long, a String or a null entry gives 0, so a bindType
     * stored as the string "13" is sent as 0.
     */
    private int extractInt(HashMap<String, Object> mParams, String key) {
        int intValue = 0;
        if (mParams != null && !TextUtils.isEmpty(key)) {
            Object obj = mParams.get(key);
            if (obj instanceof Integer) {
                intValue = (int) obj;
            }
        }
        return intValue;
    }

    /**
     * Defaults to the empty string rather than null, so callers never receive null.
     */
    private String extractString(HashMap<String, Object> mParams, String key) {
        String strValue = "";
        if (mParams != null && !TextUtils.isEmpty(key)) {
            Object obj = mParams.get(key);
            if (obj instanceof String) {
                strValue = (String) obj;
            }
        }
        return strValue;
    }

    /**
     * Both loading helpers do nothing when LifecycleHolder has no provider.
     */
    private static void showLoading() {
        if (LifecycleHolder.getProvider() != null) {
            LifecycleHolder.getProvider().showLoading();
        }
    }

    public static void dismissLoading() {
        if (LifecycleHolder.getProvider() != null) {
            LifecycleHolder.getProvider().dismissLoading();
        }
    }
}
