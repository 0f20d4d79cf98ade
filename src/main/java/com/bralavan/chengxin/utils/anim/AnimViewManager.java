/*
 * A static registry from page id to that page's ShopCartAnimView, so code with no reference to the
 * view can still find the layer to animate on. Each page must register when created and unregister
 * when destroyed; otherwise the map keeps the view, and its context, alive.
 */
package com.bralavan.chengxin.utils.anim;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the add-to-cart animation view of each page by the page's id, from the page's creation to
 * its destruction. Used on the main thread only.
 */
public final class AnimViewManager {

    private static final Map<String, ShopCartAnimView> animViews = new HashMap<>();

    private AnimViewManager() {
    }

    public static void register(String pageId, ShopCartAnimView animView) {
        // Registering again under the same id replaces the earlier view.
        animViews.put(pageId, animView);
    }

    public static void unregister(String pageId) {
        animViews.remove(pageId);
    }

    /**
     * @return the page's animation view, or null when the page registered none
     */
    public static ShopCartAnimView getAnimView(String pageId) {
        return animViews.get(pageId);
    }
}
