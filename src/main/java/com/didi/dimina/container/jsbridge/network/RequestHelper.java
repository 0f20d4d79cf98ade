/*
 * Turns a bridge request's options into an OkHttp call, runs it asynchronously and reports the
 * outcome through a JsCallback. send asks buildRequest for the request. buildRequest picks the
 * HTTP method and, for methods that carry a body, has buildBody encode the params as JSON or as a
 * form, depending on the caller's content-type header. A 2xx response is packed by buildResponse
 * into a JSON object with header, data, cookies and statusCode. Each success or failure report is
 * followed by onFinish.
 */
package com.didi.dimina.container.jsbridge.network;

import android.text.TextUtils;

import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.util.JsonUtil2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class RequestHelper {
    /**
     * Body-encoding errors surface here as UnsupportedOperationException and are reported
     * synchronously, before any network call. The return keeps the request from being sent.
     */
    void send(RequestArgs.RequestOptions requestOptions, OkHttpClient client, JsCallback callback) {
        Request request;
        try {
            request = buildRequest(requestOptions);
        } catch (UnsupportedOperationException e) {
            callback.onFailure(e);
            callback.onFinish();
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so the callback methods below run
        // off the caller's thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                callback.onFailure(e);
                callback.onFinish();
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) {
                try {
                    // A response without a body is treated as an empty string, which buildResponse
                    // keeps as data without parsing it.
                    String result = "";
                    if (response.body() != null) {
                        result = response.body().string();
                    }
                    final Headers headers = response.headers();
                    final int statusCode = response.code();
                    // Non-2xx statuses become failures whose message is the response body text, so
                    // their status code and headers are not passed on.
                    if (response.isSuccessful()) {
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

    /**
     * Packs the response for the JS side. When returnContentType is "json" and the body is
     * non-empty, data is parsed with JSONTokener.nextValue, so "[1,2]" becomes a JSONArray and
     * "42" an Integer. Any other type keeps the raw text.
     */
    public JSONObject buildResponse(String returnContentType, @NotNull final String result, Headers headers,
                                    final int code) throws IOException, JSONException {
        Map<String, List<String>> headerMap = headers.toMultimap();
        // The key is checked in lowercase. When the server sent no content type, the header object
        // reports application/json.
        if (!headerMap.containsKey("content-type")) {
            headerMap.put("content-type", Collections.singletonList("application/json"));
        }

        String headersJson = JsonUtil2.toJson(headerMap);
        Object jsonObj = returnContentType.equals("json") && !TextUtils.isEmpty(result) ? new JSONTokener(result).nextValue() : result;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("header", JsonUtil2.parseJsonObject(headersJson));
        jsonObject.put("data", jsonObj);
        // Each Set-Cookie header value becomes one element of the cookies array.
        jsonObject.put("cookies", new JSONArray(headerMap.get("set-cookie")));
        jsonObject.put("statusCode", code);

        return jsonObject;
    }

    private Request buildRequest(RequestArgs.RequestOptions options) {
        String url = options.url;
        Request.Builder requestBuilder = new Request.Builder();

        // The method is upper-cased before matching, so "post" and "POST" take the same branch.
        // Any method other than GET, POST and HEAD, such as PUT or DELETE, gets a body built the
        // same way as POST.
        switch (options.method.toUpperCase()) {
            case "GET":
                // GET sends params in the query string instead of a body, while HEAD ignores
                // params altogether.
                url = NetUtils.appendQuery(options.url, options.params);
                requestBuilder.get();
                break;
            case "POST":
                requestBuilder.post(buildBody(options));
                break;
            case "HEAD":
                requestBuilder.head();
                break;
            default:
                requestBuilder.method(options.method.toUpperCase(), buildBody(options));
                break;
        }

        // headers() replaces any earlier headers on the builder with exactly the caller's map.
        if (options.headers != null) {
            Headers headers = Headers.of(options.headers);
            requestBuilder.headers(headers);
        }
        return requestBuilder.url(url).build();
    }

    @NotNull
    private RequestBody buildBody(RequestArgs.RequestOptions options) {
        // Only the spellings "content-type" and "Content-Type" are looked up, and the lowercase
        // one wins when both are present.
        String contentType = options.headers == null ? null :
                (options.headers.get("content-type") != null ?
                        options.headers.get("content-type") :
                        options.headers.get("Content-Type"));
        MediaType mediaType = MediaType.get(TextUtils.isEmpty(contentType) ? "application/json" : contentType);
        // Comparing only type and subtype lets parameters through, so "application/json;
        // charset=utf-8" still takes the JSON branch.
        if (TextUtils.equals("application/json", mediaType.type() + "/" + mediaType.subtype())) {
            // Non-empty params take precedence over rawData: with params {"a":1} and rawData set,
            // the body is {"a":1}.
            if (options.params != null && options.params.size() > 0) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : options.params.entrySet()) {
                    JsonUtil2.putObject(json, entry.getKey(), entry.getValue());
                }
                return RequestBody.create(mediaType, json.toString());
            } else if (options.rawData != null) {
                return RequestBody.create(mediaType, options.rawData.toString());
            } else {
                // With neither params nor rawData, debug builds fail the request, while other
                // builds send an empty object "{}".
                if (DiminaSdk.config != null && DiminaSdk.config.isDebug)
                    throw new UnsupportedOperationException("module.data or module.data2 is not null");
                return RequestBody.create(mediaType, "{}");
            }
        } else if (TextUtils.equals("application/x-www-form-urlencoded", mediaType.type() + "/" + mediaType.subtype())) {
            return buildFormBody(options);
        } else {
            // Any other content type is rejected here, and send reports it to the callback.
            throw new UnsupportedOperationException("dataType must be in [application/json,application/x-www-form-urlencoded]");
        }
    }

    @NotNull
    private RequestBody buildFormBody(RequestArgs.RequestOptions options) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (options.params != null && options.params.size() > 0) {
            for (Map.Entry<String, Object> entry : options.params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    // Keys and values are percent-encoded here and added with addEncoded so
                    // FormBody does not encode them a second time. A value of "a b" is sent as
                    // "a+b".
                    bodyBuilder.addEncoded(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return bodyBuilder.build();
        } else {
            // Without params, the raw data is sent unchanged as the form body, or an empty body is
            // sent when rawData is null.
            RequestBody requestBody = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"),
                    options.rawData == null ? "" : options.rawData.toString());
            return requestBody;
        }
    }

}
