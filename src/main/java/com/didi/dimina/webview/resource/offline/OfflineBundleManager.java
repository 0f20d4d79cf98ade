/*
 * Process-wide holder of the offline module store. init creates the store once from the
 * application context and marks the manager initialized, and isEnabled reports whether the store
 * exists. onOfflineUpdate parses one module record from JSON and passes it to the store.
 */
package com.didi.dimina.webview.resource.offline;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the offline web modules' records. Off until init gives it a context; an update event then
 * carries one module's new record, which replaces the stored one of the same bundle.
 */
public class OfflineBundleManager {
    private static final OfflineBundleManager INSTANCE = new OfflineBundleManager();

    public volatile boolean initialized;
    private ModuleStore moduleStore;

    public static OfflineBundleManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return INSTANCE.moduleStore != null;
    }

    /**
     * Synchronized so that concurrent first calls build only one store; later calls keep the
     * existing one. Using the application context keeps the store from holding an activity.
     */
    public synchronized void init(Context context) {
        if (moduleStore == null) {
            moduleStore = new ModuleStore(context.getApplicationContext());
        }
        initialized = true;
    }

    /**
     * The payload is the module's record as JSON: bundle_name, origin_url, download_url, version,
     * md5, state and download_mode.
     */
    public void onOfflineUpdate(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            ModuleInfo info = new ModuleInfo();
            // bundle_name is required: without it getString throws, the exception is printed and
            // nothing is stored. The other fields are optional; a missing string becomes "" and a
            // missing number becomes 0.
            info.bundleName = json.getString("bundle_name");
            info.originUrl = json.optString("origin_url");
            info.downloadUrl = json.optString("download_url");
            info.version = json.optString("version");
            info.md5 = json.optString("md5");
            info.state = json.optInt("state");
            info.downloadMode = json.optInt("download_mode");
            moduleStore.update(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
