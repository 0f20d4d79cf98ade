/*
 * Stores one long per user in a private SharedPreferences file, under a key built from the user
 * string. Reads fall back to the given default, and writes use apply, so they finish
 * asynchronously.
 */
package com.bralavan.chengxin.template.virtualview.widget.timer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新人倒计时的起点：每个用户（uid 或手机号）首次进入的时间，单位秒
 */
public final class EnterTimeStore {

    private static final String PREFS = "tpl_timer_enter_time";

    private EnterTimeStore() {
    }

    /**
     * 该用户保存的进入时间，没有保存时为 defaultTime
     */
    public static long getEnterTime(Context context, String user, long defaultTime) {
        return prefs(context).getLong(key(user), defaultTime);
    }

    public static void saveEnterTime(Context context, String user, long enterTime) {
        prefs(context).edit().putLong(key(user), enterTime).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any context passed in, including an
        // activity, opens the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String user) {
        return "enter_" + (user == null ? "" : user);
    }
}
