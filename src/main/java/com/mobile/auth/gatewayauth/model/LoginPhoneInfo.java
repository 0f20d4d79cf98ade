/*
 * Mutable holder pairing the SIM's masked number with its carrier vendor and that carrier's
 * protocol name and URL. Nothing here masks the number or checks the URL. It keeps whatever
 * strings a caller sets.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The masked number of the SIM and the carrier protocol to show with it.
 */
public class LoginPhoneInfo {

    private String phoneNumber;
    private String vendor;
    private String protocolName;
    private String protocolUrl;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

}
