/*
 * Keeps two process-wide maps: embed view classes by tag, filled by register, and live embed view
 * instances by view id, filled by create or put and emptied by remove. create turns a tag into a
 * new instance bound to its page. find scans the live instances for a page's view of a given
 * class.
 */
package com.didi.dimina.container.ui.embed;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.DiminaLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native views pages can embed, by tag, and the instances now shown, by view id.
 */
public class ViewComponentRegistry {

    private static final Map<String, Class<? extends BaseEmbedView>> types = new ConcurrentHashMap<>();
    private static final Map<String, BaseEmbedView> views = new ConcurrentHashMap<>();

    /**
     * A tag registered again maps to the last class registered.
     */
    public static void register(String tag, Class<? extends BaseEmbedView> view) {
        types.put(tag, view);
    }

    public static Class<? extends BaseEmbedView> getType(String tag) {
        return types.get(tag);
    }

    /**
     * Makes the view of the kind registered under a page's embed tag, bound to the page under the
     * view id; null for a tag nothing registered.
     */
    public static BaseEmbedView create(String tag, String viewId, DMPage page, Map<String, Object> params) {
        // A null view id is refused along with an unknown tag, since the instance would have no
        // key to be stored under.
        Class<? extends BaseEmbedView> type = types.get(tag);
        if (type == null || viewId == null) {
            DiminaLog.logError("no embed view for tag " + tag);
            return null;
        }
        BaseEmbedView view;
        try {
            // Class.newInstance needs a public no-argument constructor. Any failure gives null,
            // and nothing is stored.
            view = type.newInstance();
        } catch (Exception e) {
            DiminaLog.logError("create embed view " + tag + " failed, " + e);
            return null;
        }
        view.bindView(viewId, page, params);
        // An instance already stored under this view id is replaced by the new view.
        views.put(viewId, view);
        return view;
    }

    public static BaseEmbedView get(String viewId) {
        return viewId == null ? null : views.get(viewId);
    }

    /** The page's embedded view of the given kind, or null. */
    public static <T extends BaseEmbedView> T find(DMPage page, Class<T> kind) {
        // Matches the page by identity. When a page has several views of the kind, any one of them
        // may be returned, because the map has no order.
        for (BaseEmbedView view : views.values()) {
            if (view.page == page && kind.isInstance(view)) {
                return kind.cast(view);
            }
        }
        return null;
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
