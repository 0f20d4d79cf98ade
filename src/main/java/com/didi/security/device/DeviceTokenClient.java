/*
 * Posts JSON bodies to a fixed base URL plus a path and an apiVersion query, wrapping each reply
 * in a TokenResponse. fetchConfig builds the config request that Configure's sync thread sends,
 * fetchDeviceIdToken forwards a prepared body, and reportInit posts a one-item state report on a
 * two-thread pool without waiting for it. Values given to setAppInfo are added to every body built
 * here, so it needs to be called before those requests to have effect.
 */
package com.didi.security.device;

import android.os.Build;
import android.text.TextUtils;

import com.didi.security.device.proto.TokenResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenClient {

    public static String BASE_URL = "https://security.example";
    public static String APPLY_CONFIG_PATH = "/sec/risk-gateway/common/devicetoken_config_apply";
    public static String ASC_DEVICE_ID_PATH = "/sec/risk-gateway/common/risk_devicetoken_asc_deviceId";
    public static String REPORT_STATE_PATH = "/sec/risk-gateway/common/device_token_report_state";
    private static ExecutorService executor = Executors.newFixedThreadPool(2);
    private static ArrayList<JSONObject> pendingReports = new ArrayList<JSONObject>();
    private static int counter = 0;
    private static String appName;
    private static String appVersion;

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    /**
     * Null or empty app name and version are omitted; the SDK version constant is always added.
     */
    public static void addCommonParams(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(appName)) {
            json.put("appName", appName);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            json.put("appVersion", appVersion);
        }
        String sdkVersion = "1.2.0";
        if (!TextUtils.isEmpty(sdkVersion)) {
            json.put("sdkVersion", sdkVersion);
        }
    }

    /**
     * Every path ends in TokenResponse.parse: with the body text on HTTP 200, and with null for a
     * null request body (no connection is made), any other status, or any exception.
     */
    public static TokenResponse postJson(String url, String body) {
        if (body == null) {
            return TokenResponse.parse(null);
        }

        HttpURLConnection conn = null;
        try {
            // For example APPLY_CONFIG_PATH gives BASE_URL +
            // "/sec/risk-gateway/common/devicetoken_config_apply?apiVersion=1.0.0".
            URL rul = new URL(BASE_URL + url + "?apiVersion=1.0.0");
            conn = (HttpURLConnection) rul.openConnection(Proxy.NO_PROXY);
            conn.setRequestMethod("POST");
            // Connect waits up to 20 s and each read up to 60 s before throwing, which ends in
            // parse(null).
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes());
            os.close();
            conn.connect();
            String result = null;
            if (conn.getResponseCode() == 200) {
                StringBuilder builder = new StringBuilder();
                byte[] buffer = new byte[1024];
                InputStream in = conn.getInputStream();
                // Reads 1024-byte chunks until read returns -1 at end of stream.
                while (true) {
                    int rc = in.read(buffer);
                    if (rc > 0) {
                        builder.append(new String(buffer, 0, rc));
                    } else {
                        break;
                    }
                }
                in.close();
                result = builder.toString();
            }
            return TokenResponse.parse(result);
        } catch (Exception e) {
            return TokenResponse.parse(null);
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * If building the JSON fails, body stays null and postJson returns parse(null) without sending
     * anything.
     */
    public static TokenResponse fetchConfig(long version) {
        String body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("version", version);
            json.put("os", 1);
            addCommonParams(json);
            body = json.toString();
        } catch (Exception e) {
        }
        return postJson(APPLY_CONFIG_PATH, body);
    }

    public static TokenResponse fetchDeviceIdToken(String body) {
        return postJson(ASC_DEVICE_ID_PATH, body);
    }

    /**
     * reportInit("20002") posts
     * [{"code":"20002","os":1,"type":"init",model,osVersion,timestamp,...}]; nothing is sent if
     * building fails.
     */
    public static void reportInit(String code) {
        String body = null;
        try {
            JSONArray arr = new JSONArray();
            arr.put(buildReportJson(code, "init"));
            body = arr.toString();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(body)) {
            reportAsync(body);
        }
    }

    /**
     * errMessage is stored under "type", not "message".
     */
    private static JSONObject buildReportJson(String notifyCode, String errMessage) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", notifyCode);
        json.put("os", 1);
        json.put("type", errMessage);
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("timestamp", System.currentTimeMillis());
        addCommonParams(json);
        return json;
    }


    /**
     * The response is discarded; at most two reports run at once and the rest queue.
     */
    private static void reportAsync(final String json) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postJson(REPORT_STATE_PATH, json);
            }
        });
    }
}
