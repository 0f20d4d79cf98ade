/*
 * Receives each AlipayResult that AlipayApiImpl posts to the main thread.
 */
package com.didi.payment.thirdpay.contract;

import com.didi.payment.thirdpay.channel.alipay.AlipayResult;

public interface AlipayResultListener {

    void onResult(AlipayResult result);

}
