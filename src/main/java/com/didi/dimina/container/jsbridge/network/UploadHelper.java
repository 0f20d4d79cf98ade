package com.didi.dimina.container.jsbridge.network;

import com.didi.dimina.container.util.JsonUtil2;

import didihttp.aa;
import didihttp.ab;
import didihttp.ac;
import didihttp.o;
import didihttp.u;
import didihttp.x;
import didihttp.y;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class UploadHelper {
    void upload(RequestArgs.UploadArgs uploadArgs, o client, JsCallback callback) {
        ab requestBody = buildMultipartBody(uploadArgs);

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }
        });

        client.a(buildUploadRequest(uploadArgs, progressRequestBody))
                .a(new didihttp.f() {
                    @Override
                    public void a(@NotNull didihttp.e call, @NotNull IOException e) {
                        callback.onFailure(e);
                        callback.onFinish();
                    }

                    @Override
                    public void a(@NotNull didihttp.e call, @NotNull ac response) {
                        if (response.a()) {
                            try {
                                String responseString = response.g.e();
                                int code = response.c;
                                JSONObject jsonObject = new JSONObject();
                                JsonUtil2.putObject(jsonObject, "data", new JSONObject(responseString));
                                JsonUtil2.putObject(jsonObject, "statusCode", String.valueOf(code));
                                callback.onSuccess(jsonObject);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                callback.onFailure(e);
                            }
                        } else {
                            String error = response.d;
                            callback.onFailure(new Exception(error == null ? "An unexpected error occurred" : error));
                        }
                        callback.onFinish();
                    }
                });

    }

    private aa buildUploadRequest(RequestArgs.UploadArgs args, ab body) {
        return new aa.a().a(body).a(args.url).a(u.a(args.headers)).a(System.currentTimeMillis()).b();
    }

    @NotNull
    private static ab buildMultipartBody(RequestArgs.UploadArgs uploadArgs) {
        File file = new File(uploadArgs.filePath);
        y.a builder = new y.a()
                .a(y.e)
                .a(uploadArgs.fieldName, file.getName(), ab.a(x.a(MimeUtil.getMimeType(uploadArgs.filePath)), file));

        for (Map.Entry<String, Object> entry : uploadArgs.formData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                builder.a(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.a();
    }
}
