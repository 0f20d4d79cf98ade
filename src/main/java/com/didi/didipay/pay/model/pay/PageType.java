/*
 * The page kinds a request can name; UNKNOW is the default that DDPSDKCommonPageParams uses.
 */
package com.didi.didipay.pay.model.pay;

/**
 * The wallet page a page request opens.
 */
public enum PageType {
    UNKNOW,
    PSDCOMPONENT,
    BINDCARD,
    SIGNCARD,
    VERIFYPWDH5,
    VERIFYPWDNATIVE,
    QRCODEPAY,
    MANAGECARD,
    PAYORDERSETTING,
    WALLETBALANCE
}
