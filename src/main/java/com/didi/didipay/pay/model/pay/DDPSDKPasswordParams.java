/*
 * Holds a password flow request; bizType picks the flow, usageScene and pwdPageStyle stay 0, and
 * agreementParams stays null unless set.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

/**
 * A password flow (set, forget, change or verify).
 */
@Keep
public class DDPSDKPasswordParams extends AbsParams {
    public String token;
    public BizType bizType;
    public int usageScene;
    public int pwdPageStyle;
    public DDPSDKAgreementParams agreementParams;
}
