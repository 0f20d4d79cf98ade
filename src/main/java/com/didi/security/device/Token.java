/*
 * Holds a device token result: an integer code, the token string in session, and a session id,
 * which toString labels deviceToken and sessionId.
 */
package com.didi.security.device;

public class Token {
    public int code;
    
    public String session;
    
    public String sessionId;

    @Override
    public String toString() {
        return "{" +
                "code:" + code +
                ",deviceToken:" + session +
                ", sessionId:" + sessionId +

                '}';
    }
}
