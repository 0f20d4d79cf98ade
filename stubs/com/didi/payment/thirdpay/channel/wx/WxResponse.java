package com.didi.payment.thirdpay.channel.wx;

/**
 * Stand-in for the third-pay module's WeChat answer: WeChat's error code (0 paid, -2 cancelled,
 * -5 unsupported) with its message.
 */
public class WxResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
    public String openId;
    public String code;
}
