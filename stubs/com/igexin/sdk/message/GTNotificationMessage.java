package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's notification message (not served).
 */
public class GTNotificationMessage {
    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
