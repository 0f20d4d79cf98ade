/*
 * Implements the network API by handing each request, download or upload to its helper, together
 * with one OkHttpClient shared by every instance. The client is taken by reflection from another
 * class's static CLIENT field when that class is present. Otherwise the first constructed instance
 * builds one.
 */
package com.didi.dimina.container.jsbridge.network;

import android.util.Log;

import com.didi.dimina.container.jsbridge.NetworkSubJSBridge;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class NetworkJsBridge implements NetworkSubJSBridge.NetworkApi {

    private static OkHttpClient client;

    private final RequestHelper requestHandler = new RequestHelper();
    private final DownloadHelper downloadHandler = new DownloadHelper();
    private final UploadHelper uploadHandler = new UploadHelper();

    static {
        // If the class or field is missing, or the value is not an OkHttpClient, the error is only
        // logged and client stays null.
        try {
            Class<?> clz = Class.forName("com.didichuxing.foundation.net.rpc.http.OkHttpRpcClient");
            Field clientField = clz.getDeclaredField("CLIENT");
            clientField.setAccessible(true);
            client = (OkHttpClient) clientField.get(clz);
        } catch (Throwable e) {
            Log.d("networking", "" + Log.getStackTraceString(e));
        }
    }

    public NetworkJsBridge() {
        // The client is built only when the reflective lookup left it null, with 60-second read,
        // write and connect timeouts.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS).build();
            // Caps the dispatcher at 10 concurrent requests across all callers of this built
            // client.
            client.dispatcher().setMaxRequests(10);
        }
    }

    @Override
    public void request(RequestArgs.RequestOptions requestOptions, JsCallback callback) {
        requestHandler.send(requestOptions, client, callback);
    }

    @Override
    public void download(RequestArgs.DownloadArgs downloadArgs, JsCallback callback) {
        downloadHandler.download(downloadArgs, client, callback);
    }

    @Override
    public void upload(RequestArgs.UploadArgs uploadArgs, JsCallback callback) {
        uploadHandler.upload(uploadArgs, client, callback);
    }

}
