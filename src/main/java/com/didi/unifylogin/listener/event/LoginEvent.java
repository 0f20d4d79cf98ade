/*
 * Mutable carrier of one event for the host app: two public integer codes plus title, message,
 * session id and access token behind plain getters and setters. The strings stay null until set.
 */
package com.didi.unifylogin.listener.event;

/**
 * An event the login pages hand to the host app, e.g. 30008 (face sign-in needs the session id).
 */
public class LoginEvent {

    /**
     * eventCode and code are separate fields, written directly; nothing here ties one to the
     * other, and both default to 0.
     */
    public int eventCode;
    public int code;
    private String title;
    private String message;
    private String sessionId;
    private String accessToken;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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
