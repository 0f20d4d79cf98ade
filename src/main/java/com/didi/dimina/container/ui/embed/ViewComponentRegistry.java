package com.didi.dimina.container.ui.embed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native views pages can embed, by tag, and the instances now shown, by view id.
 */
public class ViewComponentRegistry {

    private static final Map<String, Class<? extends BaseEmbedView>> types = new ConcurrentHashMap<>();
    private static final Map<String, BaseEmbedView> views = new ConcurrentHashMap<>();

    public static void register(String tag, Class<? extends BaseEmbedView> view) {
        types.put(tag, view);
    }

    public static Class<? extends BaseEmbedView> getType(String tag) {
        return types.get(tag);
    }

    public static void put(String viewId, BaseEmbedView view) {
        views.put(viewId, view);
    }

    public static void remove(String viewId) {
        if (viewId != null) {
            views.remove(viewId);
        }
    }
}
