/*
 * Sends GET, JSON POST and download requests asynchronously through one shared okhttp client with
 * 30-second connect and read timeouts, and returns each Call so the caller can cancel it. Every
 * URL first passes through resolve, which keeps the path and query but swaps in the scheme, host
 * and port of the mait.server property for hosts ending in ".example". Callbacks run on okhttp's
 * worker threads. Download progress is reported as a percentage only when the response gives its
 * length.
 */
package com.didi.mait.sdk.http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Stand-in for the module SDK's HTTP client (com.didi.mait, not served), handed on to okhttp.
 * Setting: the system property "mait.server" (e.g. http://127.0.0.1:8090) sends the requests
 * for the storage and files hosts (*.example) to that server instead, like a hosts-file entry.
 */
public class Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    static String resolve(String url) {
        String server = System.getProperty("mait.server");
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null || !parsed.host().endsWith(".example")) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public static Call get(String url, HttpCallback<String> callback) {
        return enqueue(new Request.Builder().url(resolve(url)).build(), callback);
    }

    public static Call post(String url, Map<String, String> headers, Map<String, Object> params,
                            HttpCallback<String> callback) {
        Request.Builder builder = new Request.Builder().url(resolve(url))
                .post(RequestBody.create(MediaType.get("application/json"), new Gson().toJson(params)));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return enqueue(builder.build(), callback);
    }

    private static Call enqueue(Request request, HttpCallback<String> callback) {
        Call call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailed(new IOException("HTTP " + r.code()));
                        return;
                    }
                    callback.onSucceed(r.body().string());
                } catch (IOException e) {
                    callback.onFailed(e);
                }
            }
        });
        return call;
    }

    public static Call download(String url, String savePath, DownloadCallback callback) {
        Call call = CLIENT.newCall(new Request.Builder().url(resolve(url)).build());
        callback.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(savePath);
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    file.getParentFile().mkdirs();
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = r.body().byteStream(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            sink.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress(done * 100f / total);
                            }
                        }
                    }
                } catch (IOException e) {
                    callback.onFailed(e);
                    return;
                }
                callback.onSucceed(file);
            }
        });
        return call;
    }
}
