/*
 * Holds three strings, set either through the setters or through the public fields directly;
 * PhoneTokenUploader copies code and sessionId unchanged and stores session as deviceToken.
 */
package com.bralavan.chengxin.base.data;

/**
 * The device token of the security SDK, as the shop gateway takes it.
 */
public class PhoneTokenInfo {

    public String code;
    public String sessionId;
    public String session;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
