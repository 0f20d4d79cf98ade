package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the foundation SDK's HTTP request (not served): its url and its
 * headers. getUrl() is the url, getHeader(name) a header, getHeaders() all headers, method the
 * method, getBody() the body (null when none), newBuilder() a builder from this request.
 */
public class HttpRpcRequest {
    private final String url;
    private final Map<String, String> headers;
    public final HttpMethod method;
    private final HttpBody body;

    private HttpRpcRequest(Builder builder) {
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.method = builder.method;
        this.body = builder.body;
    }

    public List<com.didichuxing.foundation.net.http.HttpHeader> getHeaders() {
        List<com.didichuxing.foundation.net.http.HttpHeader> list = new ArrayList<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            list.add(new com.didichuxing.foundation.net.http.HttpHeader(header.getKey(), header.getValue()));
        }
        return list;
    }

    public HttpBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.headers.putAll(headers);
        builder.method = method;
        builder.body = body;
        return builder;
    }

    /**
     * b(url) sets the url, b(name, value) a header, a(name) drops a header, a(method, body) sets
     * both, a() builds.
     */
    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private HttpMethod method = HttpMethod.GET;
        private HttpBody body;

        public Builder b(String url) {
            this.url = url;
            return this;
        }

        public Builder b(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder a(HttpMethod method, HttpBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder a(String name) {
            headers.remove(name);
            return this;
        }

        public HttpRpcRequest a() {
            return new HttpRpcRequest(this);
        }
    }
}
