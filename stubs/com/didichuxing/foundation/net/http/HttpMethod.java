package com.didichuxing.foundation.net.http;

/**
 * Stand-in for the foundation SDK's HTTP method (not served).
 */
public enum HttpMethod {
    GET, POST
}
