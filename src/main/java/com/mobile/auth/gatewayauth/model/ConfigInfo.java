/*
 * Mutable holder for the server's config: a code string and an int limit, filled by whoever parses
 * the JSON.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The SDK config the server sends (cached as JSON).
 */
public class ConfigInfo {

    private String code;
    /**
     * A primitive, so an unset limit reads as 0, not null.
     */
    private int limit;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

}
