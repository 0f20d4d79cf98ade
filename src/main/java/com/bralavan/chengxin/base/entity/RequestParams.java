package com.bralavan.chengxin.base.entity;

/**
 * Plain holder; every field is null until set.
 */
public class RequestParams {
    public String title;
    public String subtitle;
    public String url;

    public RequestParams() {
    }
}
