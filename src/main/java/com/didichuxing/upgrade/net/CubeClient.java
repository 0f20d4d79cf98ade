/*
 * Fetches the upgrade config from the server on a new thread and reports the outcome on the main
 * thread. The GET carries only app_id. errno 0 with its interval goes to onSuccess; anything else
 * goes to onFailed.
 */
package com.didichuxing.upgrade.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.upgrade.core.UpgradeConfig;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 配置中心: GET {host}/upgrade/cube answers errno and the check interval in seconds.
 */
public class CubeClient {

    public interface CubeCallback {
        void onSuccess(int errno, int newVc);

        void onFailed(int errno);
    }

    public static void request(Context context, final CubeCallback callback) {
        final String url = UpgradeRequest.url("/upgrade/cube", Collections.singletonMap("app_id", UpgradeConfig.appId));
        new Thread("UpgradeSDK-cube") {
            public void run() {
                String body = UpgradeRequest.get(url);
                // Stays ERROR_NETWORK when get returned null, which happens on a non-200 status or
                // an exception.
                int errno = UpgradeRequest.ERROR_NETWORK;
                int interval = 0;
                if (body != null) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // A body without errno counts as ERROR_DATA, as does one that is not JSON.
                        errno = json.optInt("errno", UpgradeRequest.ERROR_DATA);
                        interval = json.optInt("interval", 0);
                    } catch (Exception e) {
                        errno = UpgradeRequest.ERROR_DATA;
                    }
                }
                final int code = errno;
                // interval is what onSuccess receives as newVc, and a missing interval gives 0.
                // {"errno":0,"interval":600} yields onSuccess(0, 600).
                final int newVc = interval;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            callback.onSuccess(code, newVc);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        }.start();
    }
}
