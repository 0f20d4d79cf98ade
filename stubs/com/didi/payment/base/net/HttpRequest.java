package com.didi.payment.base.net;

import java.util.Map;

/** Stand-in for the pay base library's HTTP request (not in the tree): where it goes and what it carries. */
public class HttpRequest {
    public String baseURL;
    public String path;
    public Map<String, Object> headers;
    public Map<String, Object> body;
}
