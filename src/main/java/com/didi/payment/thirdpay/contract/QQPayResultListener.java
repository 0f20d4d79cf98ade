/*
 * Receives QQ results from both the sign-failure path and the entry activity.
 */
package com.didi.payment.thirdpay.contract;

import com.didi.payment.thirdpay.channel.qq.QQPayResult;

public interface QQPayResultListener {

    void onResult(QQPayResult result);

}
