/*
 * Contract for a holder that stores one finish listener and returns it on request.
 */
package com.didi.onekeyshare.callback;

/**
 * 提供并保存分享结束回调，用于分发支付宝分享的结果
 *
 */
public interface CallbackProvider {

    ShareCallback.ShareFinishListener getCallback();

    void setCallback(ShareCallback.ShareFinishListener callback);
}
