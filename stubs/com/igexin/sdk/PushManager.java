package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK's entry (not served; the vendor's push service is not rebuilt):
 * initialising gives the install a client id, kept for good, which is reported to the app's
 * registered callback service on the main thread, as the vendor does once it has registered.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> service) {
        initialized = true;
        report(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        report(context);
    }

    /** The install's client id; null before initialize. */
    public String getClientid(Context context) {
        if (!initialized) return null;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("getui_standin", 0);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            // Made on the device; GeTui's SDK gets the client id from its servers.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    private void report(Context context) {
        final Class<? extends GTIntentService> target = intentService;
        if (!initialized || target == null) return;
        final Context app = context.getApplicationContext();
        final String cid = getClientid(app);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // A reflected instance, not a started service: no Service lifecycle or base
                // context.
                target.newInstance().onReceiveClientId(app, cid);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
