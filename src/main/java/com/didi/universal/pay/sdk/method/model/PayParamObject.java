/*
 * Serializable bundle of payment request parameters; PayMethodFactory reads channelId to pick a
 * method and reads didipayUtmInfo for one channel.
 */
package com.didi.universal.pay.sdk.method.model;

import com.didi.didipay.pay.DidipayUtmInfo;

import java.io.Serializable;

/**
 * 支付请求参数集合
 */
public class PayParamObject implements Serializable {
    public int channelId;       // 支付方式
    public int needPwd;         // 是否需要密码
    public int needSign;        // 0:不需要支付通道授权相关的参数/ 1：需要支付相关授权参数
    public SignObj signData;
    public String wxAppId;
    public DidipayUtmInfo didipayUtmInfo;
}
