/*
 * Gives script code HTTP get, post and file download through the app's HttpManager and reports
 * outcomes back through JS callbacks. A request arrives as a map with path, baseURL, headers and
 * body keys, and convertToHttpRequest copies these into an HttpRequest. get and post then fire the
 * request, and on completion they serialize the result to a JSON string and hand it to
 * MainThreadRunner. Each get or post also prepares Raven and records the request or the error
 * under the shared "1190" key. Downloads report their state as a small JSON object with a numeric
 * result code and, while loading, a progress value.
 */
package com.didi.payment.hummer.net;

import androidx.annotation.NonNull;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.HummerSetup;
import com.didi.payment.base.net.DownloadCallback;
import com.didi.payment.base.net.HttpCallback;
import com.didi.payment.base.net.HttpError;
import com.didi.payment.base.net.HttpRequest;
import com.didi.payment.base.net.http.HttpManager;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.util.MainThreadRunner;
import com.didi.payment.hummer.util.ParamMap;
import com.didi.payment.hummer.util.RavenConfig;
import com.didi.raven.RavenSdk;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Component
public class UPNetwork {

    public UPNetwork() {
        throw new RuntimeException(this.getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * The state field is the numeric code sent to script as result: -1 for failure, 0 while
     * loading and 1 on success.
     */
    public enum DownloadState {
        FAILURE(-1), LOADING(0), SUCCESS(1);

        public int state;

        DownloadState(int state) {
            this.state = state;
        }
    }

    @JsMethod
    public static void get(Map map, final JSCallback successCallback, final JSCallback failureCallback) {
        // Runs on every call. RavenConfig initializes the SDK only when it is not yet initialized,
        // but it resets the user parameters each time.
        RavenConfig.initRaven(HummerSetup.applicationContext);
        // Captured before the request is built, so the tracked duration covers the conversion as
        // well as the time until the callback fires.
        final long startTime = System.currentTimeMillis();
        final HttpRequest request = convertToHttpRequest(map);
        if (request != null) {
            // The full URL is plain concatenation, so baseURL "a/" and path "b" give "a/b", and
            // any separator must come from one of the two parts.
            String url = request.baseURL + request.path;
            PayLog.logInfo("HummerBase", "UPNetwork", "invoke get, url = " + url);
            HttpManager.getInstance().get(url, request.headers, request.body, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The script callback is fed first, and then the request is tracked with the
                    // start time, the end time and a fixed status of 200.
                    handleHttpResult(successCallback, object);
                    RavenSdk.getInstance().trackRequest("1190", request.path, "", request.body, object, startTime
                            , System.currentTimeMillis(), 200);
                }

                @Override
                public void onFailure(HttpError error) {
                    // A null error makes handleHttpResult return early, so the failure callback is
                    // not called, while tracking still records an empty message.
                    handleHttpResult(failureCallback, error);
                    RavenSdk.getInstance().trackError("1190", "onFailure", error == null ? "" : error.errCode + ":" + error.errMsg);
                }
            });
        } else {
            // No callback is invoked when the map is null or could not be converted, so script
            // code gets no reply.
            PayLog.logWarn("HummerBase", "UPNetwork", "invoke get failed, request not valid");
        }
    }

    @JsMethod
    public static void post(Map map, final JSCallback successCallback, final JSCallback failureCallback) {
        // Follows the same flow as get and differs only in calling the post method of HttpManager.
        RavenConfig.initRaven(HummerSetup.applicationContext);
        final long startTime = System.currentTimeMillis();
        final HttpRequest request = convertToHttpRequest(map);
        if (request != null) {
            String url = request.baseURL + request.path;
            PayLog.logInfo("HummerBase", "UPNetwork", "invoke post, url = " + url);
            HttpManager.getInstance().post(url, request.headers, request.body, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleHttpResult(successCallback, object);
                    RavenSdk.getInstance().trackRequest("1190", request.path, "", request.body, object, startTime
                            , System.currentTimeMillis(), 200);
                }

                @Override
                public void onFailure(HttpError error) {
                    handleHttpResult(failureCallback, error);
                    RavenSdk.getInstance().trackError("1190", "onFailure", error == null ? "" : error.errCode + ":" + error.errMsg);
                }
            });
        } else {
            PayLog.logWarn("HummerBase", "UPNetwork", "invoke get failed, request not valid");
        }
    }

    /**
     * Returns null for a null map or for any exception while reading it. Otherwise it returns a
     * request whose missing path or baseURL stays null and whose headers and body stay unset when
     * absent.
     */
    private static HttpRequest convertToHttpRequest(Map map) {
        HttpRequest request = null;
        if (map != null) {
            HttpRequest newRequest = new HttpRequest();
            try {
                ParamMap requestMap = new ParamMap(map);
                newRequest.path = requestMap.getString("path", null);
                newRequest.baseURL = requestMap.getString("baseURL", null);
                if (requestMap.getMap("headers") != null) {
                    // Headers and body are copied into new HashMaps, so the request does not share
                    // the map objects held by the incoming parameters.
                    newRequest.headers = new HashMap(requestMap.getMap("headers"));
                }
                if (requestMap.getMap("body") != null) {
                    newRequest.body = new HashMap(requestMap.getMap("body"));
                }
                request = newRequest;
            } catch (Exception e) {
                PayLog.logException("HummerBase", "UPNetwork", "convert error.", e);
                // Besides the log entry, the failure is reported as a hummer_error tracking event
                // with the exception attached.
                TrackerHolder.getInstance().newEvent("hummer_error", "convert error.", "").setThrowable(e).report();
            }
        } else {
            PayLog.logWarn("HummerBase", "UPNetwork", "convert failed, request no valid.");
        }
        return request;
    }

    /**
     * Drops the result with a warning when either the callback or the payload is null.
     */
    public static void handleHttpResult(final JSCallback callback, Object object) {
        if (callback == null || object == null) {
            PayLog.logWarn("HummerBase", "UPNetwork", "handleHttpResult failed, callback or object not valid");
            return;
        }
        // A JSONObject already renders as JSON through toString, while other payloads go through
        // Gson. The string is built on the calling thread, so the posted task only passes it on.
        final String json = object instanceof JSONObject ? object.toString() : new Gson().toJson(object);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.call(json);
            }
        });
    }

    @JsMethod
    public static void download(String url, String filePath, final JSCallback callback) {
        // Each DownloadCallback event becomes one state message, and failure and success pass a
        // progress of 0 that handleDownloadState leaves out.
        HttpManager.getInstance().download(url, filePath, new DownloadCallback() {

            @Override
            public void onFailure() {
                handleDownloadState(DownloadState.FAILURE, 0, callback);
            }

            @Override
            public void onSuccess() {
                handleDownloadState(DownloadState.SUCCESS, 0, callback);
            }

            @Override
            public void onProgress(int i) {
                handleDownloadState(DownloadState.LOADING, i, callback);
            }
        });
    }

    /**
     * Builds {"result":code} and adds progress only while loading, so LOADING with 40 yields
     * {"result":0,"progress":40} and SUCCESS yields {"result":1}.
     */
    public static void handleDownloadState(@NonNull DownloadState downloadState, int progress, final JSCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("result", downloadState.state);
            if (downloadState == DownloadState.LOADING) {
                json.put("progress", progress);
            }
        } catch (Exception e) {
            // A failed put is only printed, so the callback still receives whatever fields were
            // set before it.
            e.printStackTrace();
        }
        final String jsonStr = json.toString();
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.call(jsonStr);
            }
        });
    }
}
