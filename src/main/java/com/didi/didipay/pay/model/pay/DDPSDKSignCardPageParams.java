/*
 * The sign-card page request; the constructor fixes pageType to SIGNCARD. The merchant's agreement
 * fields, nonce, time stamp, device number, signature and signature type are plain strings set by
 * the caller, and none is checked here.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * The sign-card (agreement pay) page: the merchant's signed agreement request.
 */
@Keep
public class DDPSDKSignCardPageParams extends DDPSDKPageParams {
    public String merchantId;
    public String merchantAgreementId;
    public String agreementType;
    public String agreementDisplayAccount;
    public String notifyUrl;
    public String subject;
    public String noncestr;
    public String timeStamp;
    public String deviceNo;
    public String sign;
    public String signType;

    public DDPSDKSignCardPageParams() {
        pageType = PageType.SIGNCARD;
    }
}
