/*
 * Plain holder for a session identifier string, public and mutable.
 */
package com.didi.sdk.user;

/**
 *<p>Session
 *
 * 一个通行票据
 */
public class Session {
    public String sessionId;

}
