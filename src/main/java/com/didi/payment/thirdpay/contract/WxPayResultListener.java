/*
 * Receives a WxResponse for each WX payment result.
 */
package com.didi.payment.thirdpay.contract;

import com.didi.payment.thirdpay.channel.wx.WxResponse;

public interface WxPayResultListener {

    void onResult(WxResponse response);

}
