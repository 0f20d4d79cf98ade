package com.didi.payment.base.net.http;

import com.didi.payment.base.net.DownloadCallback;
import com.didi.payment.base.net.HttpCallback;
import com.didi.payment.base.net.HttpError;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the pay base library's HTTP client (not in the tree): GET sends the body as query
 * fields, POST as a form; a JSON answer goes to onSuccess, anything else to onFailure. Hands on to
 * okhttp.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void get(String url, Map<String, Object> headers, Map<String, Object> body, HttpCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            callback.onFailure(new HttpError(-1, "bad url " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (body != null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(withHeaders(new Request.Builder().url(builder.build()), headers).build(), callback);
    }

    public void post(String url, Map<String, Object> headers, Map<String, Object> body, HttpCallback callback) {
        if (HttpUrl.parse(url) == null) {
            callback.onFailure(new HttpError(-1, "bad url " + url));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (body != null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(withHeaders(new Request.Builder().url(url).post(form.build()), headers).build(), callback);
    }

    public void download(String url, final String filePath, final DownloadCallback callback) {
        if (HttpUrl.parse(url) == null) {
            callback.onFailure();
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; InputStream in = r.body().byteStream();
                     FileOutputStream out = new FileOutputStream(new File(filePath))) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            callback.onProgress((int) (done * 100 / total));
                        }
                    }
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onFailure();
                }
            }
        });
    }

    private static Request.Builder withHeaders(Request.Builder builder, Map<String, Object> headers) {
        if (headers != null) {
            for (Map.Entry<String, Object> e : headers.entrySet()) {
                builder.header(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder;
    }

    private void send(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String text = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        callback.onFailure(new HttpError(r.code(), r.message()));
                        return;
                    }
                    callback.onSuccess(new JSONObject(text));
                } catch (Exception e) {
                    callback.onFailure(new HttpError(-1, e.getMessage()));
                }
            }
        });
    }
}
