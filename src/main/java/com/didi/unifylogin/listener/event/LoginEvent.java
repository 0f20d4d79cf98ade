package com.didi.unifylogin.listener.event;

/**
 * An event the login pages hand to the host app, e.g. 30008 (face sign-in needs the session id).
 */
public class LoginEvent {

    public int eventCode;
    private String sessionId;
    private String accessToken;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
