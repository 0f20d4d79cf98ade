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
     * url(url) sets the url, header(name, value) a header, removeHeader(name) drops a header,
     * method(method, body) sets both, build() builds.
     */
    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private HttpMethod method = HttpMethod.GET;
        private HttpBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder method(HttpMethod method, HttpBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder removeHeader(String name) {
            headers.remove(name);
            return this;
        }

        public HttpRpcRequest build() {
            return new HttpRpcRequest(this);
        }
    }
}
