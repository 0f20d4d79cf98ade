package com.didichuxing.foundation.net.rpc.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the foundation SDK's HTTP request (obfuscated name g; not served): its url and its
 * headers. b() is the url, a(name) a header, f() a builder from this request.
 */
public class g {
    private final String url;
    private final Map<String, String> headers;

    private g(a_2 builder) {
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public String b() {
        return url;
    }

    public String a(String name) {
        return headers.get(name);
    }

    public a_2 f() {
        a_2 builder = new a_2();
        builder.url = url;
        builder.headers.putAll(headers);
        return builder;
    }

    /**
     * b(url) sets the url, b(name, value) a header, a(name) drops a header, a() builds.
     */
    public static class a_2 {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public a_2 b(String url) {
            this.url = url;
            return this;
        }

        public a_2 b(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public a_2 a(String name) {
            headers.remove(name);
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
