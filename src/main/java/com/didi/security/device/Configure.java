/*
 * Keeps a list of host+path strings and two report settings, cached in SharedPreferences and
 * refreshed from the server. init stores the context, loads the cache under a lock, then starts a
 * thread that posts the cached version to the config endpoint and, on an accepted reply, replaces
 * the fields and saves them. contain answers whether a given host+path is in the list, loading the
 * cache first if it has not been read yet.
 */
package com.didi.security.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.security.device.proto.ConfigResponse;
import com.didi.security.device.proto.TokenResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Configure {
    /**
     * SharedPreferences file name and keys; save and readConfigure must use the same ones.
     */
    private static String CACHE = "phone_token_config";
    private static String KEY = "urls";
    private static String VERSION = "version";
    private static String REPORT_TIME = "reportTime";
    private static String REPORT_NUM = "reportNum";
    public long version;
    public ArrayList<String> urls;
    /**
     * 5 and 50 are also the fallbacks readConfigure uses when the keys are absent.
     */
    public int reportTime = 5;
    public int reportNum = 50;
    private Context context;
    private Object configureLock = new Object();
    /**
     * Set once the cache is loaded so later reads return early; it stays false if context was
     * null, so a later call can retry.
     */
    private volatile boolean isRead = false;


    public static Configure getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        readConfigure();
        new Thread(syncRunnable).start();
    }

    public boolean contain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Covers a call to contain made before init has loaded anything.
        if (urls == null) {
            readConfigure();
        }
        if (urls == null) {
            return false;
        }
        // Exact string match, so the caller must pass the same host+path form the list stores.
        for (int i = 0; i < urls.size(); ++i) {
            if (urls.get(i).equals(url)) {
                return true;
            }
        }
        return false;
    }

    private String urls2JsonArray() {
        if (urls == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < urls.size(); ++i) {
            arr.put(urls.get(i));
        }
        return arr.toString();
    }


    public void save() {
        try {
            // KEY is written only when urls is non-null, so a stored list is kept rather than
            // erased; any exception, such as a null context, is swallowed.
            SharedPreferences.Editor e = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit();
            if (urls != null) {
                e.putString(KEY, urls2JsonArray());
            }
            e.putLong(VERSION, version);
            e.putInt(REPORT_NUM, reportNum);
            e.putInt(REPORT_TIME, reportTime);
            e.commit();
        } catch (Exception e) {

        }
    }

    private void readConfigure() {
        try {
            // The lock plus isRead makes concurrent first calls load the cache once.
            synchronized (configureLock) {
                if (isRead) {
                    return;
                }
                if (context == null) {
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
                version = sp.getLong(VERSION, 0);
                reportNum = sp.getInt(REPORT_NUM, 50);
                reportTime = sp.getInt(REPORT_TIME, 5);
                urls = config2List(sp.getString(KEY, null));
                isRead = true;
                configureLock.notifyAll();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty or malformed JSON gives null, which contain treats as no match; ["a","b"] gives [a,
     * b].
     */
    private ArrayList<String> config2List(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(str);
            return arr2List(array);
        } catch (JSONException e) {
        }
        return null;
    }

    private Runnable syncRunnable = new Runnable() {

        @Override
        public void run() {
            TokenResponse tokenResponse = DeviceTokenClient.fetchConfig(version);
            if (tokenResponse.apiCode == 200) {
                ConfigResponse rep = ConfigResponse.parse(tokenResponse.data);
                // Only code 100000 with requireUpdated replaces the fields; otherwise the cached
                // values stay.
                if (rep.code == 100000 && rep.requireUpdated) {
                    version = rep.version;
                    reportNum = rep.reportNum;
                    reportTime = rep.reportTime;
                    urls = arr2List(rep.urls);
                    save();
                }
            }
            // Code 20002 is reported whenever no list is available after the sync attempt, whether
            // or not the fetch succeeded.
            if (urls==null||urls.size()==0){
                DeviceTokenClient.reportInit(String.valueOf(20002));
            }
        }
    };

    /**
     * Always returns a list, empty for a null array; entries that getString rejects are skipped.
     */
    public ArrayList<String> arr2List(JSONArray arr) {
        ArrayList<String> list = new ArrayList<String>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                try {
                    list.add(arr.getString(i));
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

    public int getReportTime() {
        return reportTime;
    }

    public int getReportNum() {
        return reportNum;
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final Configure INSTANCE = new Configure();
    }
}
