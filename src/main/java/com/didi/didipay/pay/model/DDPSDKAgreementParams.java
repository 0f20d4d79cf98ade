package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * Whether a page offers the wallet agreement, ticked or not, and where it is.
 */
public class DDPSDKAgreementParams implements Serializable {
    public String needOpenAgreement;
    public int agreementSelected;
    public String agreementInfoUrl;
}
