package com.didichuxing.foundation.net.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for the foundation SDK's HTTP request body (not served): getContent() reads its bytes.
 */
public class HttpBody {
    private final byte[] content;

    public HttpBody(byte[] content) {
        this.content = content;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }
}
