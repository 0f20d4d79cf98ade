/*
 * Stores and reads push ids in one lazily created, shared SharedPreferences from the application
 * context. Keys are suffixed with the app's scope id when one is set. Reads try the scoped key
 * first and then the plain key, so values saved without a scope stay readable.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralavan.chengxin.optimize.CxLogOptimize;

public class PushIdStore {

    private static com.didi.sdk.logging.Logger logger = CxLogOptimize.getLogger("DiDiPush");

    /**
     * The SharedPreferences instance is created on the first save or get call and then reused for
     * every later call.
     */
    private static SharedPreferences prefs;

    /**
     * 保存pushid到对应key上
     */
    public static boolean savePushId(Context context, String key, String pushId) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("name_pre_dpushconig", 0);
        }

        com.didi.sdk.data.AppDataProvider app = com.didi.sdk.data.DataProviders.get(com.didi.sdk.data.AppDataProvider.class);
        // A scope id of "-1" counts as no scope. Example: key "k" with scope "7" is stored under
        // "k7".
        if (app != null && app.getScopeId() != null && !"-1".equals(app.getScopeId())) {
            key += app.getScopeId();
        }

        logger.debug("addPushId key = " + key + ",value = " + pushId);

        // apply() writes asynchronously, so the method returns true without waiting for the disk
        // write or checking its outcome.
        prefs.edit().putString(key, pushId).apply();
        return true;
    }

    /**
     * 根据对应的key获取pushid
     */
    public static String getPushId(Context context, String key) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("name_pre_dpushconig", 0);
        }

        com.didi.sdk.data.AppDataProvider app = com.didi.sdk.data.DataProviders.get(com.didi.sdk.data.AppDataProvider.class);
        String finalKey = "";
        if (app != null && app.getScopeId() != null && !"-1".equals(app.getScopeId())) {
            finalKey = key + app.getScopeId();
        }

        String value = prefs.getString(finalKey, "");
        // An empty scoped value, whether missing or not applicable, falls back to the unscoped
        // key.
        if (TextUtils.isEmpty(value)) {
            value =  prefs.getString(key, "");
        }

        logger.debug("getPushId key = " + key + ",value = " + value);

        return value;
    }
}
