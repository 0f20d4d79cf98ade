package com.didichuxing.foundation.net.rpc.http;

/**
 * Stand-in for the foundation SDK's HTTP client plugin (not served).
 */
public class HttpClientPlugin implements com.didichuxing.foundation.util.HttpPlugin {
}
