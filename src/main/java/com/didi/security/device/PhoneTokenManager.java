/*
 * Singleton that runs the token request on a thread named "PhoneToken". The started flag, guarded
 * by the instance lock, marks a request as running or done. init calls made while it runs queue
 * their listener in pending, and the worker gives every queued listener the same code. On success,
 * token and deviceId are kept for getToken and getDeviceId. When the gateway answers but no token
 * is issued, started is cleared so the next init tries again.
 */
package com.didi.security.device;

import android.content.Context;
import android.text.TextUtils;

import com.didi.security.device.proto.DeviceIdResponse;
import com.didi.security.device.proto.TokenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Gets the device token from the security gateway once per process: init runs the request off the
 * calling thread and tells the listener the result code, 10000 when a token was issued.
 */
public class PhoneTokenManager {

    public static final int CODE_SUCCESS = 10000;

    private static final PhoneTokenManager instance = new PhoneTokenManager();

    /**
     * Volatile because the worker writes it and getToken and init's fast path read it without
     * taking the lock.
     */
    private volatile Token token;
    private volatile String deviceId;
    /**
     * True while a request runs and after a success. It is read and written only under the
     * instance lock.
     */
    private boolean started;
    /**
     * Listeners that arrived while a request was running. The worker drains them, under the
     * instance lock.
     */
    private final List<OnInitFinishListener> pending = new ArrayList<OnInitFinishListener>();

    public static PhoneTokenManager getInstance() {
        return instance;
    }

    public synchronized void init(final Context context, final OnInitFinishListener listener) {
        if (started) {
            // After a success, a late caller is answered at once on its own thread with the stored
            // code. During a run, its listener waits in pending.
            if (listener != null && token != null) listener.onInitFinish(token.code);
            else if (listener != null) pending.add(listener);
            return;
        }
        started = true;
        // The gateway can be pointed elsewhere (a test or a local stand-in) by this setting.
        String host = System.getProperty("security.host");
        // Only a non-empty property replaces BASE_URL. It is set before the worker starts, so the
        // request uses it.
        if (!TextUtils.isEmpty(host)) DeviceTokenClient.BASE_URL = host;
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = request(appContext);
                DeviceTokenClient.reportInit(String.valueOf(code));
                // The first caller's listener runs on the worker thread, outside the lock, before
                // any queued listeners.
                if (listener != null) listener.onInitFinish(code);
                List<OnInitFinishListener> waiting;
                synchronized (PhoneTokenManager.this) {
                    // The list is copied under the lock and walked outside it, so a listener that
                    // calls init cannot change it mid-loop.
                    waiting = new ArrayList<OnInitFinishListener>(pending);
                    pending.clear();
                }
                for (OnInitFinishListener l : waiting) l.onInitFinish(code);
            }
        }, "PhoneToken").start();
    }

    private int request(Context context) {
        Configure.getInstance().init(context);
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("os", 1);
            DeviceTokenClient.addCommonParams(json);
            body = json.toString();
        } catch (Exception e) {
            // A JSON error ends the request with code 0, and that 0 is what listeners receive.
            return 0;
        }
        TokenResponse response = DeviceTokenClient.fetchDeviceIdToken(body);
        DeviceIdResponse idResponse = DeviceIdResponse.parse(response.data);
        // Success needs both an apiCode of 200 and a non-empty device id. For example, 200 with an
        // empty id returns 200 rather than 10000, so listeners should compare the code with
        // CODE_SUCCESS.
        if (response.apiCode != 200 || TextUtils.isEmpty(idResponse.deviceId)) {
            synchronized (this) {
                started = false; // a later init tries again
            }
            return response.apiCode;
        }
        Token t = new Token();
        t.code = CODE_SUCCESS;
        t.session = idResponse.deviceId;
        // Each successful request gets a fresh random sessionId, while session holds the device
        // id.
        t.sessionId = UUID.randomUUID().toString();
        deviceId = idResponse.deviceId;
        // deviceId is written before the volatile token, so a thread that sees the token also sees
        // the id.
        token = t;
        return CODE_SUCCESS;
    }

    public Token getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
