package com.didi.dimina.container.jsbridge.network;

import android.text.TextUtils;

import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.util.JsonUtil2;

import didihttp.aa;
import didihttp.ab;
import didihttp.ac;
import didihttp.o;
import didihttp.s;
import didihttp.u;
import didihttp.x;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class RequestHelper {
    void send(RequestArgs.RequestOptions requestOptions, o client, JsCallback callback) {
        client.a(buildRequest(requestOptions)).a(new didihttp.f() {
            @Override
            public void a(@NotNull didihttp.e call, @NotNull IOException e) {
                callback.onFailure(e);
                callback.onFinish();
            }

            @Override
            public void a(@NotNull didihttp.e call, @NotNull ac response) {
                try {
                    String result = "";
                    if (response.g != null) {
                        result = response.g.e();
                    }
                    final u headers = response.f;
                    final int statusCode = response.c;
                    if (response.a()) {
                        callback.onSuccess(buildResponse(requestOptions.dataType, result, headers, statusCode));
                    } else {
                        callback.onFailure(new Exception(result == null ? "An unexpected error occurred" : result));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
                callback.onFinish();
            }
        });
    }

    public JSONObject buildResponse(String returnContentType, @NotNull final String result, u headers,
                                    final int code) throws IOException, JSONException {
        Map<String, List<String>> headerMap = headers.c();
        if (!headerMap.containsKey("content-type")) {
            headerMap.put("content-type", Collections.singletonList("application/json"));
        }

        String headersJson = JsonUtil2.toJson(headerMap);
        Object jsonObj = returnContentType.equals("json") ? com.didichuxing.foundation.a.f.a(result) : result;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("header", JsonUtil2.parseJsonObject(headersJson));
        jsonObject.put("data", jsonObj);
        jsonObject.put("cookies", headerMap.get("cookies"));
        jsonObject.put("statusCode", code);

        return jsonObject;
    }

    private aa buildRequest(RequestArgs.RequestOptions options) {
        String url = options.url;
        aa.a requestBuilder = new aa.a();

        switch (options.method.toUpperCase()) {
            case "GET":
                url = NetUtils.appendQuery(options.url, options.params);
                requestBuilder.a();
                break;
            case "POST":
                requestBuilder.a(buildBody(options));
                break;
        }

        if (options.headers != null) {
            u headers = u.a(options.headers);
            requestBuilder.a(headers);
        }
        return requestBuilder.a(url).a(System.currentTimeMillis()).b();
    }

    @NotNull
    private ab buildBody(RequestArgs.RequestOptions options) {
        String contentType = options.headers == null ? null :
                (options.headers.get("content-type") != null ?
                        options.headers.get("content-type") :
                        options.headers.get("Content-Type"));
        x mediaType = x.a(TextUtils.isEmpty(contentType) ? "application/json" : contentType);
        if (TextUtils.equals("application/json", mediaType.a + "/" + mediaType.b)) {
            if (options.params != null && options.params.size() > 0) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : options.params.entrySet()) {
                    JsonUtil2.putObject(json, entry.getKey(), entry.getValue());
                }
                return ab.a(mediaType, json.toString());
            } else if (options.rawData != null) {
                return ab.a(mediaType, options.rawData.toString());
            } else {
                if (DiminaSdk.config != null && DiminaSdk.config.debug)
                    throw new UnsupportedOperationException("module.data or module.data2 is not null");
                return ab.a(mediaType, "{}");
            }
        } else if (TextUtils.equals("application/x-www-form-urlencoded", mediaType.a + "/" + mediaType.b)) {
            return buildFormBody(options);
        } else {
            throw new UnsupportedOperationException("dataType must be in [application/json,application/x-www-form-urlencoded]");
        }
    }

    @NotNull
    private ab buildFormBody(RequestArgs.RequestOptions options) {
        s.a bodyBuilder = new s.a();
        if (options.params.entrySet().size() > 0) {
            for (Map.Entry<String, Object> entry : options.params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    bodyBuilder.b(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return bodyBuilder.a();
        } else {
            ab requestBody = ab.a(x.a("application/x-www-form-urlencoded"),
                    options.rawData == null ? "" : options.rawData.toString());
            return requestBody;
        }
    }

}
