/*
 * Declares the network operations DMServiceJSModule calls, each taking its parsed arguments and a
 * JsCallback for the answer.
 */
package com.didi.dimina.container.jsbridge;

import com.didi.dimina.container.jsbridge.network.JsCallback;
import com.didi.dimina.container.jsbridge.network.RequestArgs;

/**
 * The network side of the mini-program bridge: request, download and upload.
 */
public class NetworkSubJSBridge {

    public interface NetworkApi {
        void request(RequestArgs.RequestOptions requestOptions, JsCallback callback);

        void download(RequestArgs.DownloadArgs downloadArgs, JsCallback callback);

        void upload(RequestArgs.UploadArgs uploadArgs, JsCallback callback);
    }
}
