/*
 * A plain holder of public string fields with no checks; timestamp and every other value stay as
 * text and are never parsed here.
 */
package com.didi.pay.model;

/**
 * The WeChat pay request fields read from the cashier's pay data.
 */
public class WxPayParams {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String packageValue;
    public String sign;
    public String mchId;
    public String signType;
    public String miniProgramBusinessType;
}
