/*
 * SignDispatcher chooses the channel from channelId alone and hands the whole object to that
 * channel. The nested card and credit-pay params are separate holders; any field not set stays
 * null or 0.
 */
package com.didi.payment.paymethod.open.param;

import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.payment.creditcard.open.feature.DidiAddCardData;
import com.didi.payment.paymethod.server.bean.SignInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * What a sign request needs: the channel, the bind type and the channel's own parameters.
 */
public class SignParam implements Serializable {
    public int channelId;
    public int bindType;
    public String appId;
    public String returnUrl;
    public String signScene;
    /** CMB: the code reported back on success. */
    public int cmbParam;
    /**
     * Declared as the Map interface, so the object serializes only if the map put here is itself
     * Serializable, such as a HashMap.
     */
    public Map<String, String> extra;
    public DidiAddCardData.Param creditCardParam;
    public DidiGlobalAddCardData.AddCardParam globalCreditCardParam;
    public SignInfo creditPayParam;
}
