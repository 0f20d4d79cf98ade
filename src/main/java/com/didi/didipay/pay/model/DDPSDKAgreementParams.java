/*
 * A serializable holder of fields, so it can be put in a Bundle. needOpenAgreement is text while
 * agreementSelected is an int, and nothing here interprets either one.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * Whether a page offers the wallet agreement, ticked or not, where it is, and
 * the switch's title and the line that names it.
 */
public class DDPSDKAgreementParams implements Serializable {
    public String needOpenAgreement;
    public int agreementSelected;
    public String agreementInfoUrl;
    public String title;
    public String describe;
    public String agreementName;
}
