/*
 * The native verify-password page request; the constructor fixes pageType to VERIFYPWDNATIVE, the
 * two int fields default to 0 and agreementParams to null.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

/**
 * The native verify-password page.
 */
@Keep
public class DDPSDKVerifyPwdPageParams extends DDPSDKPageParams {
    public int usageScene;
    public int pwdPageStyle;
    public DDPSDKAgreementParams agreementParams;

    public DDPSDKVerifyPwdPageParams() {
        pageType = PageType.VERIFYPWDNATIVE;
    }
}
