/*
 * Keeps wallet page settings in one eagerly built singleton: agreement params, a shared status
 * string for password-free pay, the balance display value and the time of the last refresh call.
 */
package com.didi.didipay.pay.util;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

/**
 * The wallet pages' settings, read again before each payment: the agreement the password page
 * offers, and what the page shows of password-free pay and balance ("0" hidden, "1" shown, "2"
 * shown and ticked), which its tracking reports.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private long refreshedAt;
    private DDPSDKAgreementParams agreementParams;
    private String secretFreeStatus;
    private String balanceDisplay;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the current time in milliseconds; no setting is reloaded here.
     */
    public void refresh() {
        refreshedAt = System.currentTimeMillis();
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    public DDPSDKAgreementParams getAgreementParams() {
        // Never returns null, but with nothing set each call gives a new empty
        // DDPSDKAgreementParams, so changes made to it are not kept.
        return agreementParams == null ? new DDPSDKAgreementParams() : agreementParams;
    }

    public void setAgreementParams(DDPSDKAgreementParams agreementParams) {
        this.agreementParams = agreementParams;
    }

    /**
     * setAgreementStatus and setSecretFreePayDisplay write the same field, so whichever ran last
     * is what both getSecretFreeStatus and getSecretFreePayDisplay return.
     */
    public void setAgreementStatus(String status) {
        secretFreeStatus = status;
    }

    public String getSecretFreeStatus() {
        return secretFreeStatus;
    }

    public void setSecretFreePayDisplay(String status) {
        secretFreeStatus = status;
    }

    public String getSecretFreePayDisplay() {
        return secretFreeStatus;
    }

    public void setBalanceDisplay(String status) {
        balanceDisplay = status;
    }

    public String getBalanceDisplay() {
        return balanceDisplay;
    }
}
