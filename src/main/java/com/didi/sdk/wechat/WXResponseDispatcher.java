/*
 * Instance obtained through ReflectUtils.getSingleton that relays a WeChat response to two
 * optional listeners, one of each kind, each replaced by its setter. onResponse maps the error
 * code for the ShareListener and then passes the raw response to the ResponseListener.
 */
package com.didi.sdk.wechat;

import com.didi.sdk.util.ReflectUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXResponseDispatcher {

    private ResponseListener responseListener;
    private ShareListener listener;

    private WXResponseDispatcher() {

    }

    public static WXResponseDispatcher getInstance() {
        return ReflectUtils.getSingleton(WXResponseDispatcher.class);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void onResponse(BaseResp response) {
        if (listener != null) {
            // Only OK, user cancel and the three failure codes reach the ShareListener; any other
            // code skips it.
            switch (response.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    listener.onSuccess(response.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel(response.errCode);
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    listener.onFail(response.errCode);
                    break;
            }
        }

        // Receives every response, whatever its code, after the ShareListener.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    /**
     * Each method receives the response's raw error code.
     */
    public interface ShareListener {

        void onSuccess(int code);

        void onFail(int code);

        void onCancel(int code);
    }

    public interface ResponseListener {

        void onResponse(BaseResp response);
    }
}
