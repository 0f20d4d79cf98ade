/*
 * Network interceptor that, while the "wsg_device_print" toggle allows it (default true), adds
 * device token query parameters to requests whose host+path is in Configure's list. Any other
 * request, or any failure while building the new URL, goes on unchanged.
 */
package com.didi.security.device.adapter;

import android.text.TextUtils;

import com.didi.security.device.Configure;
import com.didi.security.device.PhoneTokenManager;
import com.didi.security.device.Token;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcNetworkInterceptor;
import com.didichuxing.foundation.rpc.InterceptingRpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

@ServiceProvider
public class PhoneTokenInterceptor implements RpcNetworkInterceptor {

    @Override
    public RpcResponse intercept(InterceptingRpcInterceptor.Chain chain) throws IOException {
        return interceptRequest(chain);
    }

    /**
     * Toggle or rewrite exceptions are only logged; the request still proceeds.
     */
    public HttpRpcResponse interceptRequest(InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.request();
        try {
            if (com.didichuxing.apollo.sdk.Apollo.getToggle("wsg_device_print", true).allow()) {
                request = appendTokenParams(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }


    private String toHostPath(String url) {
        URL urlObj = null;
        try {
            urlObj = new URL(url);
            return urlObj.getHost() + urlObj.getPath();
        } catch (MalformedURLException e) {
        }
        return null;
    }

    private HttpRpcRequest appendTokenParams(HttpRpcRequest request) {
        Token deviceToken = PhoneTokenManager.getInstance().getToken();
        try {
            String url = request.getUrl();
            if (!Configure.getInstance().contain(toHostPath(url))) {
                return request;
            }
            HttpRpcRequest.Builder builder = request.newBuilder();
            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf("?") < 0) {
                sb.append('?');
            } else {
                sb.append('&');
            }
            sb.append("dtc");
            sb.append('=');
            // dtc is always added, even when session and sessionId are empty.
            sb.append(deviceToken.code);
            String deviceTokenStr = deviceToken.session;
            if (!TextUtils.isEmpty(deviceTokenStr)) {
                sb.append("&");
                sb.append("dts");
                sb.append('=');
                // UTF-8 URL encoding keeps characters such as & or = in the token from breaking
                // the query; empty values are left out.
                sb.append(URLEncoder.encode(deviceTokenStr, "utf-8"));
            }
            String sessionId = deviceToken.sessionId;
            if (!TextUtils.isEmpty(sessionId)) {
                sb.append("&");
                sb.append("dtsd");
                sb.append('=');
                sb.append(URLEncoder.encode(sessionId, "utf-8"));
            }
            builder.url(sb.toString());
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return request;
        }
    }

}
