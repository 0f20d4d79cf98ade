/*
 * Downloads a url to downloadArgs.filePath through OkHttp asynchronously, reporting progress and
 * then one result. Every path ends with exactly one onFailure or onSuccess, followed by onFinish,
 * on OkHttp's callback thread.
 */
package com.didi.dimina.container.jsbridge.network;

import com.didi.dimina.container.util.JsonUtil2;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

class DownloadHelper {
    void download(RequestArgs.DownloadArgs downloadArgs, OkHttpClient client, JsCallback callback) {
        Request.Builder builder = new Request.Builder().url(downloadArgs.url);
        if (downloadArgs.headers != null) {
            // The caller's header map replaces any headers already on the builder.
            builder.headers(Headers.of(downloadArgs.headers));
        }
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                callback.onFailure(e);
                callback.onFinish();
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) {
                // A non-2xx status or a missing body counts as failure, and the status message
                // becomes the error text.
                if (!response.isSuccessful() || response.body() == null) {
                    String error = response.message();
                    callback.onFailure(new Exception(error == null ? "An unexpected error occurred" : error));
                    callback.onFinish();
                    return;
                }
                File file = new File(downloadArgs.filePath);
                // Wrapping the body lets progress go to callback.onProgress while the bytes are
                // written.
                ProgressResponseBody body = new ProgressResponseBody(response.body(), callback::onProgress);
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(body.source());
                } catch (IOException e) {
                    // The partly written file is deleted before the failure is reported.
                    file.delete();
                    callback.onFailure(e);
                    callback.onFinish();
                    return;
                } finally {
                    // The body is closed on both the success path and the write-failure path.
                    body.close();
                }
                JSONObject result = new JSONObject();
                JsonUtil2.putObject(result, "tempFilePath", file.getAbsolutePath());
                // statusCode is the HTTP code, e.g. 200, and tempFilePath is the absolute form of
                // filePath.
                JsonUtil2.putObject(result, "statusCode", response.code());
                callback.onSuccess(result);
                callback.onFinish();
            }
        });
    }
}
