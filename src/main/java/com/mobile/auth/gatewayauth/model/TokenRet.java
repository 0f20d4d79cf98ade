/*
 * Mutable holder for a token outcome: the vendor name, a result code, a message and the token. The
 * code is a string, not a number, so checks against it must compare strings.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The JSON answer the SDK gives its token listener.
 */
public class TokenRet {

    private String vendorName;
    private String code;
    private String msg;
    private String token;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
