/*
 * Uploads one local file as a multipart/form-data POST and reports progress, result and completion
 * through a JsCallback. upload builds the multipart body and wraps it in a ProgressRequestBody
 * that forwards byte counts to the callback. It then enqueues the request asynchronously. On a 2xx
 * response the body text becomes data, parsed as a JSON object when it looks like one, together
 * with the status code. Other outcomes become failures, and onFinish follows each report.
 */
package com.didi.dimina.container.jsbridge.network;

import com.didi.dimina.container.util.JsonUtil2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class UploadHelper {
    void upload(RequestArgs.UploadArgs uploadArgs, OkHttpClient client, JsCallback callback) {
        RequestBody requestBody = buildMultipartBody(uploadArgs);

        // Progress is forwarded while OkHttp writes the request body, so current and total count
        // the whole multipart body, form fields included, not just the file.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }
        });

        client.newCall(buildUploadRequest(uploadArgs, progressRequestBody))
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                        callback.onFailure(e);
                        callback.onFinish();
                    }

                    @Override
                    public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseString = response.body().string();
                                int code = response.code();
                                JSONObject jsonObject = new JSONObject();
                                // Only a body whose trimmed text starts with "{" is parsed. An
                                // array or plain text is passed on as the raw string, and a
                                // malformed object falls into the JSONException branch.
                                Object data = responseString.trim().startsWith("{") ? new JSONObject(responseString) : responseString;
                                JsonUtil2.putObject(jsonObject, "data", data);
                                // Unlike the plain request path, the status code is stored as a
                                // string here, e.g. "200".
                                JsonUtil2.putObject(jsonObject, "statusCode", String.valueOf(code));
                                callback.onSuccess(jsonObject);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                callback.onFailure(e);
                            }
                        } else {
                            // The failure message is the HTTP reason phrase, not the response
                            // body.
                            String error = response.message();
                            callback.onFailure(new Exception(error == null ? "An unexpected error occurred" : error));
                        }
                        callback.onFinish();
                    }
                });

    }

    /**
     * A null headers map is replaced by an empty one, so Headers.of always receives a map.
     */
    private Request buildUploadRequest(RequestArgs.UploadArgs args, RequestBody body) {
        return new Request.Builder().post(body).url(args.url).headers(Headers.of(args.headers == null ? Collections.emptyMap() : args.headers)).build();
    }

    @NotNull
    private static RequestBody buildMultipartBody(RequestArgs.UploadArgs uploadArgs) {
        File file = new File(uploadArgs.filePath);
        // The file part is sent under fieldName with the file's own name and a MIME type derived
        // from its path.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(uploadArgs.fieldName, file.getName(), RequestBody.create(MediaType.get(MimeUtil.getMimeType(uploadArgs.filePath)), file));

        // Each formData entry is added after the file part as a plain text field, using the
        // value's toString.
        for (Map.Entry<String, Object> entry : (uploadArgs.formData == null ? Collections.<String, Object>emptyMap() : uploadArgs.formData).entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            builder.addFormDataPart(key, value.toString());
        }
        return builder.build();
    }
}
