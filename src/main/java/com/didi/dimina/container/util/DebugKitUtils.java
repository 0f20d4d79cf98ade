/*
 * Stores debug-panel metrics under fixed keys in DebugStorage: load times, app id, jssdk and mp
 * versions, webview id and route. Scalar values overwrite their key. Page-change and HTML-load
 * times build up as lists, each rebuilt from the comma-separated string read back from storage.
 * Every public recorder first calls isDebugEnabled() and returns early when it is true.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.jsbridge.storage.DebugStorage;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DebugKitUtils {
    
    private static final String CHANGE_PAGE_TIME = "debugkit_change_page_time";
    private static final String LOAD_HTML_TIME = "debugkit_load_html_time";
    private static final String LOAD_ENGINE_TIME = "debugkit_load_engine_time";
    private static final String LOAD_TIME = "debugkit_load_time";
    private static final String APP_ID = "debugkit_app_id";
    private static final String JSSDK_VERSION = "debugkit_jssdk_version";
    private static final String MP_VERSION = "debugkit_mp_version";
    private static final String WEBVIEW_ID = "debugkit_webviewid";
    private static final String ROUTE = "debugkit_route";
    /**
     * Cap on the number of HTML load times kept; appendToHtmlLoadRecords drops the oldest entries
     * beyond it.
     */
    private static final int MAX_HTML_RECORDS = 10;

    // Generic method to append to a list record
    private static void appendToListRecord(String key, String value) {
        // The stored value is read as one string and split on commas. An empty string means
        // nothing is stored yet, so a fresh one-item list is started. No cap applies here, and
        // empty values are appended as they are.
        String storedValue = DebugStorage.getInstance().get(key, "");

        if (!StringUtils.isEmpty(storedValue)) {
            String[] records = storedValue.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(records));
            list.add(value);
            DebugStorage.getInstance().put(key, list);
        } else {
            List<String> list = new ArrayList<>();
            list.add(value);
            DebugStorage.getInstance().put(key, list);
        }
    }
    
    // Specific method for HTML load time which adds most recent records first and limits to MAX_HTML_RECORDS
    private static void appendToHtmlLoadRecords(String key, String value) {
        String storedValue = DebugStorage.getInstance().get(key, "");

        if (!StringUtils.isEmpty(storedValue)) {
            String[] records = storedValue.split(",");
            LinkedList<String> linkedList = new LinkedList<>(Arrays.asList(records));
            // Add to the beginning instead of the end
            linkedList.addFirst(value);

            // Example: with 10 records stored, addFirst makes 11 and subList(0, 10) keeps the new
            // one plus the 9 newest, dropping the oldest at the tail. The result is copied into an
            // ArrayList because subList is only a view of the linked list.
            List<String> list = (linkedList.size() > MAX_HTML_RECORDS) ? linkedList.subList(0, MAX_HTML_RECORDS) : linkedList;
            DebugStorage.getInstance().put(key, new ArrayList<>(list));
        } else {
            List<String> list = new ArrayList<>();
            list.add(value);
            DebugStorage.getInstance().put(key, list);
        }
    }

    /**
     * Returns true only when a config exists and its isDebug flag is false. Every recorder returns
     * early on true, so values are stored only when the config is null or isDebug is set.
     */
    public static boolean isDebugEnabled() {
        return DiminaSdk.config != null && !DiminaSdk.config.isDebug;
    }

    public static void recordLoadHtml(String time){
        if (isDebugEnabled()) return;
        appendToHtmlLoadRecords(LOAD_HTML_TIME, time);
    }

    public static void recordChangePage(String time){
        if (isDebugEnabled()) return;
        appendToListRecord(CHANGE_PAGE_TIME, time);
    }
    
    public static void recordEngineLoadTime(String time){
        if (isDebugEnabled()) return;
        // Scalar recorders ignore empty values, keeping the previous entry rather than overwriting
        // it with nothing.
        if (!StringUtils.isEmpty(time)){
            DebugStorage.getInstance().put(LOAD_ENGINE_TIME, time);
        }
    }

    public static void recordLoadTime(String time){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(time)){
            DebugStorage.getInstance().put(LOAD_TIME, time);
        }
    }

    public static void recordAppId(String appId){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(appId)){
            DebugStorage.getInstance().put(APP_ID, appId);
        }
    }

    public static void recordJssdkVersion(String version){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(version)){
            DebugStorage.getInstance().put(JSSDK_VERSION, version);
        }
    }

    public static void recordMpVersion(String version){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(version)){
            DebugStorage.getInstance().put(MP_VERSION, version);
        }
    }

    public static void recordWebviewId(String id){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(id)){
            DebugStorage.getInstance().put(WEBVIEW_ID, id);
        }
    }

    public static void recordRoute(String route){
        if (isDebugEnabled()) return;
        if (!StringUtils.isEmpty(route)){
            DebugStorage.getInstance().put(ROUTE, route);
        }
    }
}
