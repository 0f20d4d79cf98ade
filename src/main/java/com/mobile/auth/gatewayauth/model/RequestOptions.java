/*
 * Mutable holder for the values that go with a carrier access code in a token answer: device type,
 * OS type and vendor key. Each is a plain string. It checks nothing; callers fill it and read it
 * field by field.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * What a token answer carries besides the carrier's access code.
 */
public class RequestOptions {

    private String accessCode;
    private String deviceType;
    private String osType;
    private String vendorKey;

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

}
