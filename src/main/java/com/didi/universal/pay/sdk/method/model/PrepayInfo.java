/*
 * Each field holds one channel's request fields. As plain object fields, any field the answer
 * leaves unset stays null.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * The cashier server's answer to a pay request: the chosen channel's request data.
 */
public class PrepayInfo implements Serializable {
    public WeixinPayModel weixinParams;
    public AliPayModel zfbParams;
    public QQPayModel qqParams;
    public WxscoreParams wxscore_params;
    public HuazhigoParams huazhigo_params;
    public ALiPayPreAuthParams preauth_params;
}
