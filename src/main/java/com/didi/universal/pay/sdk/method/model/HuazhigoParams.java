/*
 * Request fields stored in PrepayInfo.huazhigo_params: a pay string and no_middle_sign_url.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * Channel request fields as the cashier server sends them.
 */
public class HuazhigoParams implements Serializable {
    public String payString;
    public String no_middle_sign_url;
}
