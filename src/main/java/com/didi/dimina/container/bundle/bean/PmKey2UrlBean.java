/*
 * Filled by Gson from the gateway's json; code is 0 and data is null when their keys are absent.
 */
package com.didi.dimina.container.bundle.bean;

import java.util.List;

/**
 * The gateway's answer to a module key: a business code and the download urls.
 */
public class PmKey2UrlBean {
    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
