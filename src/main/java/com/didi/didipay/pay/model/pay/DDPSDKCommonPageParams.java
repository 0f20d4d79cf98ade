/*
 * A page request whose only setting is its pageType; the no-argument constructor leaves it UNKNOW
 * unless a caller passes a type.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * A wallet web page with no parameters of its own.
 */
@Keep
public class DDPSDKCommonPageParams extends DDPSDKPageParams {
    public DDPSDKCommonPageParams() {
        this(PageType.UNKNOW);
    }

    public DDPSDKCommonPageParams(PageType type) {
        pageType = type;
    }
}
