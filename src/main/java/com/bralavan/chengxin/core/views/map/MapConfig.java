/*
 * Holds the map and context, fixed at construction, plus a listener that can be set later.
 * MapController reads all three once in its constructor, so a listener set after createController
 * is not picked up.
 */
package com.bralavan.chengxin.core.views.map;

import android.content.Context;

import com.didi.common.map.Map;

/**
 * What a MapController works on: the ready map, a context for marker art, and who hears about
 * site taps and zoom changes.
 */
public class MapConfig {
    private final Map map;
    private final Context context;
    private MarkerManager.SiteSelectListener siteSelectListener;

    public MapConfig(Map map, Context context) {
        this.map = map;
        this.context = context;
    }

    public Map getMap() {
        return map;
    }

    public Context getContext() {
        return context;
    }

    /**
     * May return null; MarkerManager checks for null before each callback.
     */
    public MarkerManager.SiteSelectListener getSiteSelectListener() {
        return siteSelectListener;
    }

    public void setSiteSelectListener(MarkerManager.SiteSelectListener siteSelectListener) {
        this.siteSelectListener = siteSelectListener;
    }
}
