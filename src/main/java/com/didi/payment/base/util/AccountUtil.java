/*
 * Every getter goes through getCommonParams, which asks the registered ContextProvider for a
 * params map on each call. A missing provider and a null map both become an empty map, so lookups
 * return null instead of throwing.
 */
package com.didi.payment.base.util;

import android.content.Context;

import com.bralavan.chengxin.base.login.LoginHelper;
import com.didi.payment.base.holder.ContextProviderHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's account and device values (token, lang, device ids, ...), read from the params the
 * app's ContextProvider builds; empty when the app set no provider.
 */
public class AccountUtil {

    public static HashMap<String, Object> getCommonParams(Context context) {
        ContextProviderHolder.ContextProvider provider = ContextProviderHolder.getProvider();
        HashMap<String, Object> params = provider == null ? null : provider.createParams(context);
        // Both a missing provider and a null result give a new empty map, so callers never receive
        // null here.
        return params == null ? new HashMap<String, Object>() : params;
    }

    public static Object getValue(Context context, String key) {
        return getCommonParams(context).get(key);
    }

    public static Map<String, Object> getValues(Context context, List<String> keys) {
        Map<String, Object> all = getCommonParams(context);
        Map<String, Object> result = new HashMap<>();
        for (String key : keys) {
            // Requested keys that are absent still appear, mapped to null. For example, keys
            // [token, x] with only token set give {token=value, x=null}.
            result.put(key, all.get(key));
        }
        return result;
    }

    public static String getString(Context context, String key) {
        Object value = getValue(context, key);
        // Non-string values are turned into text with String.valueOf; only a missing or null value
        // returns null.
        return value == null ? null : String.valueOf(value);
    }

    public static String getAccountParam(Context context, String key) {
        return getString(context, key);
    }

    public static String getParam(Context context, String key) {
        return getString(context, key);
    }

    public static String getAppId(Context context) {
        // Taken from the package name, not from the common params.
        return context.getPackageName();
    }

    /**
     * A fresh copy of the common params, so a caller may add its own fields to it.
     */
    public static HashMap<String, Object> getPublicParams(Context context) {
        // Copying keeps the caller's additions out of whatever map the provider returned.
        return new HashMap<>(getCommonParams(context));
    }

    /**
     * The server answered "not signed in" (errno 101): the app's sign-in page opens.
     */
    public static void launchLogin(Context context) {
        LoginHelper.getInstance().needLogin(context, true);
    }
}
