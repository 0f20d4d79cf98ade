/*
 * Request fields stored in PrepayInfo.wxscore_params. With Gson's default field naming, as in
 * JsonUtil, each field name must match its server key.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class WxscoreParams implements Serializable {
    public String appid;
    public String mch_id;
    public String mMackage;
    public String timestamp;
    public String nonce_str;
    public String sign_type;
    public String sign;
    public String miniprogram_businesstype;
}
