/*
 * Persists small string values in one private SharedPreferences file, AUTH_UT_DATA, passing each
 * value through StringCodec before writing and after reading. putValue and getValue are the
 * generic primitives; getValue turns the decoded text back into Integer, Boolean, Long or String,
 * chosen by the type of the default value. Request counters for each category are kept as one JSON
 * object of id to count under that category's key; increaseCounter reads, bumps and rewrites it,
 * and getCount reads it. The public helpers are static synchronized on the class, so their
 * read-modify-write cycles do not interleave with each other within one process.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.ConfigInfo;

import java.util.HashMap;

public class AuthCacheStore {

    /**
     * 存储UT相关信息的文件名
     */
    private static final String AUTH_UT_DATA = "AUTH_UT_DATA";

    /**
     * 频率限制SLS相关的key
     */
    private static final String AUTH_LIMIT_SLS_KEY = "AUTH_LIMIT_SLS_KEY";
    /**
     * 频率限制VENDOR_LIST相关的key
     */
    private static final String AUTH_LIMIT_VENDOR_LIST_KEY = "AUTH_LIMIT_VENDOR_LIST_KEY";
    /**
     * 频率限制GET_CONFIG相关的key
     */
    private static final String AUTH_LIMIT_GET_CONFIG_KEY = "AUTH_LIMIT_GET_CONFIG_KEY";
    /**
     * 频率限制AUTH_TOKEN相关的key
     */
    private static final String AUTH_LIMIT_AUTH_TOKEN_KEY = "AUTH_LIMIT_AUTH_TOKEN_KEY";

    /**
     * 频率限制LOGIN_TOKEN相关的key
     */
    private static final String AUTH_LIMIT_LOGIN_TOKEN_KEY = "AUTH_LIMIT_LOGIN_TOKEN_KEY";

    /**
     * 频率限制LOGIN_PHONE相关的key
     */
    private static final String AUTH_LIMIT_LOGIN_PHONE_KEY = "AUTH_LIMIT_LOGIN_PHONE_KEY";
    /**
     * 频率限制LOGIN_PAGE相关的key
     */
    private static final String AUTH_LIMIT_LOGIN_PAGE_KEY = "AUTH_LIMIT_LOGIN_PAGE_KEY";

    /**
     * Holds the raw JSON written by setSdkConfig, which getSdkConfig parses into ConfigInfo.
     */
    private static final String AUTH_SDK_CONFIG_KEY = "AUTH_SDK_CONFIG_KEY";

    /**
     * 频控标识key
     */
    private static final String AUTH_FLAG_LIMIT_GET_CONFIG_KEY = "AUTH_FLAG_LIMIT_GET_CONFIG_KEY";
    /**
     * 关闭服务端控制开关key
     */
    private static final String AUTH_FLAG_CLOSE_GET_CONFIG_KEY = "AUTH_FLAG_CLOSE_GET_CONFIG_KEY";
    /**
     * 预取号数据key前缀
     */
    private static final String AUTH_PL_DATA_KEY = "AUTH_PL_DATA_KEY";


    /**
     * Stores value.toString() in encoded form, and commit writes it synchronously. Any exception
     * is swallowed, including one from a null value or context, and the stored entry then stays
     * unchanged.
     */
    public static <T> void putValue(Context context, String fileName, String key, T value) {
        try {
            SharedPreferences.Editor spe = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            spe.putString(key, StringCodec.encode(value.toString()));
            spe.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The runtime type of the default value selects the conversion. A stored "3" read with default
     * 0 yields 3, while "abc" or "" with default 0 throws NumberFormatException and returns 0.
     * Boolean.valueOf gives true only for "true" in any case, so any other text reads as false. A
     * missing key, a null default or any other type also returns defaultValue.
     */
    public static <T> T getValue(Context context, String fileName, String key, T defaultValue) {
        try {
            if (hasKey(context, fileName, key)) {
                SharedPreferences sPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                String deStr = StringCodec.decode(sPrefs.getString(key, ""));
                if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(deStr);
                } else if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(deStr);
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(deStr);
                } else if (defaultValue instanceof String) {
                    return (T) String.valueOf(deStr);
                }
                throw new Exception("unsupported type");
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Not wrapped in try, so a null context throws to direct callers; getValue calls it inside its
     * own try.
     */
    public static boolean hasKey(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * 是否关闭服务端控制开关
     */
    public synchronized static void setCloseGetConfigFlag(Context context, boolean flag) {
        // The boolean is stored as "true" or "false" and read back by isCloseGetConfig through
        // Boolean.valueOf; an unset flag reads as false.
        putValue(context, AUTH_UT_DATA, AUTH_FLAG_CLOSE_GET_CONFIG_KEY, flag);
    }

    public synchronized static boolean isCloseGetConfig(Context context) {
        boolean isLimited = getValue(context, AUTH_UT_DATA, AUTH_FLAG_CLOSE_GET_CONFIG_KEY, false);
        return isLimited;
    }

    /**
     * 设置频控标识
     */
    public synchronized static void setLimitFlag(Context context, String value) {
        putValue(context, AUTH_UT_DATA, AUTH_FLAG_LIMIT_GET_CONFIG_KEY, value);
    }

    public synchronized static String getLimitFlag(Context context) {
        // Returns "" when no flag has been stored.
        return getValue(context, AUTH_UT_DATA, AUTH_FLAG_LIMIT_GET_CONFIG_KEY, "");
    }

    /**
     * 清除频控数据
     */
    public synchronized static void clearLimitData(Context context) {
        // Writes empty strings rather than removing the keys. increaseCounter and getCount treat
        // an empty value as no map, so every counter reads 0 afterwards and starts again at 1.
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_SLS_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_VENDOR_LIST_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_GET_CONFIG_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_AUTH_TOKEN_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_LOGIN_TOKEN_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_LOGIN_PHONE_KEY, "");
        putValue(context, AUTH_UT_DATA, AUTH_LIMIT_LOGIN_PAGE_KEY, "");
    }

    /**
     * 记录频控sls
     *
     * @param uniqueKey 频控唯一标识
     */

    public synchronized static void setLimitSls(Context context, String uniqueKey) {
        // Each setLimit* method adds one to uniqueKey's count in its own AUTH_LIMIT_* category,
        // and the matching getLimit* method reads that count.
        increaseCounter(context, AUTH_LIMIT_SLS_KEY, uniqueKey);
    }

    public synchronized static int getLimitSls(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_SLS_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_vendor_list
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitVendorList(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_VENDOR_LIST_KEY, uniqueKey);
    }

    public synchronized static int getLimitVendorList(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_VENDOR_LIST_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_get_config
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitGetConfig(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_GET_CONFIG_KEY, uniqueKey);
    }

    public synchronized static int getLimitGetConfig(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_GET_CONFIG_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_auth_token
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitAuthToken(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_AUTH_TOKEN_KEY, uniqueKey);
    }

    public synchronized static int getLimitAuthToken(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_AUTH_TOKEN_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_login_token
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitLoginToken(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_LOGIN_TOKEN_KEY, uniqueKey);
    }

    public synchronized static int getLimitLoginToken(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_LOGIN_TOKEN_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_login_page
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitLoginPage(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_LOGIN_PAGE_KEY, uniqueKey);
    }

    public synchronized static int getLimitLoginPage(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_LOGIN_PAGE_KEY, uniqueKey);
    }

    /**
     * 记录频控aid_login_phone
     *
     * @param uniqueKey 频控唯一标识
     */
    public synchronized static void setLimitLoginPhone(Context context, String uniqueKey) {
        increaseCounter(context, AUTH_LIMIT_LOGIN_PHONE_KEY, uniqueKey);
    }

    public synchronized static int getLimitLoginPhone(Context context, String uniqueKey) {
        return getCount(context, AUTH_LIMIT_LOGIN_PHONE_KEY, uniqueKey);
    }

    public synchronized static void setSdkConfig(Context context, String value) {
        putValue(context, AUTH_UT_DATA, AUTH_SDK_CONFIG_KEY, value);
    }

    public synchronized static ConfigInfo getSdkConfig(Context context) {
        // Returns null when nothing is stored or the JSON fails to parse into ConfigInfo, because
        // that exception is swallowed.
        String json = getValue(context, AUTH_UT_DATA, AUTH_SDK_CONFIG_KEY, "");
        ConfigInfo configInfo = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                configInfo = JSON.parseObject(json, ConfigInfo.class);
            }
        } catch (Exception e) {

        }
        return configInfo;
    }

    public synchronized static void savePreLoginData(Context context, HashMap<String, Object> preLoginData, String appId) {
        // The preference key is the prefix with appId appended, so each appId keeps its own entry.
        // A null appId yields the suffix "null" through string concatenation.
        putValue(context, AUTH_UT_DATA, AUTH_PL_DATA_KEY + appId, JSON.toJSONString(preLoginData));
    }

    public synchronized static HashMap<String, Object> getPreLoginData(Context context, String appId) {
        // Returns null for a missing or empty entry; unlike getSdkConfig, a parse error here is
        // not caught.
        String json = getValue(context, AUTH_UT_DATA, AUTH_PL_DATA_KEY + appId, "");
        if (!TextUtils.isEmpty(json)) {
            return JSONObject.parseObject(json, HashMap.class);
        }
        return null;
    }

    /**
     * Reads the category's JSON map, adds one to the count for id and writes the whole map back.
     * Example: a stored {"a":2} with id "a" becomes {"a":3}. With id "b", the stored map is
     * replaced by a new map holding only that id, giving {"b":1}.
     */
    public synchronized static void increaseCounter(Context context, String storeKey, String id) {
        String hashMapJson = getValue(context, AUTH_UT_DATA, storeKey, "");
        int reqTimes = 1;
        HashMap<String, Integer> hashMap = null;
        if (!TextUtils.isEmpty(hashMapJson)) {
            hashMap = JSONObject.parseObject(hashMapJson, HashMap.class);
        }
        if (hashMap == null || hashMap.isEmpty() || !hashMap.containsKey(id)) {
            // 不存在，取默认值
            hashMap = new HashMap<String, Integer>();
        } else {
            // 次数+1
            reqTimes = hashMap.get(id) + 1;
        }
        // Counts start at 1, so the first call for an id stores 1.
        hashMap.put(id, reqTimes);
        putValue(context, AUTH_UT_DATA, storeKey, JSON.toJSONString(hashMap));
    }

    /**
     * Returns 0 when nothing is stored for the category, when the map is empty or when uniqueKey
     * is absent; otherwise it returns the count written by increaseCounter.
     */
    public synchronized static int getCount(Context context, String storeKey, String uniqueKey) {
        String hashMapJson = getValue(context, AUTH_UT_DATA, storeKey, "");
        HashMap<String, Integer> hashMap = null;
        if (!TextUtils.isEmpty(hashMapJson)) {
            hashMap = JSONObject.parseObject(hashMapJson, HashMap.class);
        }
        if (hashMap == null || hashMap.isEmpty() || !hashMap.containsKey(uniqueKey)) {
            return 0;
        }
        return hashMap.get(uniqueKey);
    }

}
