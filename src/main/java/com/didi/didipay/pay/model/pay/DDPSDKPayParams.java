/*
 * Holds a merchant-signed order as public strings that keep the order's underscore field names;
 * nothing here checks or fills them.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * A wallet order to pay, as the merchant signed it.
 */
@Keep
public class DDPSDKPayParams extends AbsParams {
    public String merchant_id;
    public String prepay_id;
    public String noncestr;
    public String out_trade_no;
    public String sign;
    public String sign_type;
    public String timestamp;
    public String device_no;
}
