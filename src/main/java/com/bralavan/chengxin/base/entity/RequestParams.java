package com.bralavan.chengxin.base.entity;

/**
 * Plain holder; every field is null until set.
 */
public class RequestParams {
    public String title;
    public String subtitle;
    public String url;
    /** The security SDK's device token, read by the web bridge. */
    public String code;
    public String sessionId;
    public String deviceToken;

    public RequestParams() {
    }
}
