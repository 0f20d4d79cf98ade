/*
 * Holds the bind-card request as public fields; needAgreement is text, while agreementSelected is
 * an int that stays 0 when unset.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * The bind-card page, with whether it shows the agreement and whether that starts ticked.
 */
@Keep
public class DDPSDKBindCardParams extends AbsParams {
    public String token;
    public String needAgreement;
    public int agreementSelected;
}
