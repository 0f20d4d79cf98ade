/*
 * Request fields stored in PrepayInfo.weixinParams. The timestamp and every other field stay
 * strings, so no parsing happens here.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class WeixinPayModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String packageName;
    public String sign;
}
