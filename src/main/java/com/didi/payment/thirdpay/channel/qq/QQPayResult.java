/*
 * Code and message holder; errCode defaults to 0 and errMsg to null.
 */
package com.didi.payment.thirdpay.channel.qq;

/**
 * @description: 手Q付返回的结果
 */
public class QQPayResult {

    public int errCode;
    public String errMsg;

}
