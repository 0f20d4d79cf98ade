/*
 * Result holder whose code and message start as -9999999 and empty.
 */
package com.didi.payment.thirdpay.channel.alipay;

/**
 * @description: 支付宝返回的结果
 */
public class AlipayResult {

    public int errCode;
    public String errMsg;

    {
        errCode = -9999999;
        errMsg = "";
    }

}
