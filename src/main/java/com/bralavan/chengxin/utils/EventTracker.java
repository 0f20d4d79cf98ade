/*
 * Sends named events through CxLogger's event builder. track copies a parameter map into a new
 * event and reports it, and every other method builds a small fresh map with fixed keys and calls
 * track.
 */
package com.bralavan.chengxin.utils;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.Map;

/**
 * The shop's tracking events, sent through the toolkit's event reporter.
 */
public class EventTracker {

    public static void track(String eventId, Map<String, Object> params) {
        // Each call builds and reports exactly one event. An empty map, like the one trackHomeShow
        // passes, sends the event with no parameters.
        CxLogger.getOmegaTool().event(eventId).putAll(params).report();
    }

    /**
     * 原生首页展示
     */
    public static void trackHomeShow() {
        track("cx_home_show", new java.util.HashMap<>());
    }

    /**
     * 首页返现气泡展示，status 为气泡状态
     */
    public static void trackBubbleShow(String status) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("status", status);
        // status is sent as given, and the show and click events carry it under the same key.
        track("cx_home_bubble_sw", params);
    }

    /**
     * 首页返现气泡点击
     */
    public static void trackBubbleClick(String status) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("status", status);
        track("cx_home_bubble_ck", params);
    }

    /**
     * 按钮点击（按钮名）
     */
    public static void trackClick(String buttonName) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("button_name", buttonName);
        // Both trackClick forms use the event cx_button_ck. The form without a page simply leaves
        // out page_title.
        track("cx_button_ck", params);
    }

    /**
     * 页面内按钮点击（页面名、按钮名）
     */
    public static void trackClick(String pageTitle, String buttonName) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("page_title", pageTitle);
        params.put("button_name", buttonName);
        track("cx_button_ck", params);
    }

    /**
     * 页面展示
     */
    public static void trackPageShow(String pageTitle) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("page_title", pageTitle);
        track("cx_page_sw", params);
    }

    /**
     * 页面标题点击
     */
    public static void trackTitleClick(String pageTitle) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("page_title", pageTitle);
        track("cx_title_ck", params);
    }
}
