/*
 * Keeps a ListView's footers in ascending order of an integer slot index. Each add detaches every
 * tracked footer, records the new one, then reattaches them all in key order, so a footer added
 * later with a lower index still ends up above the others.
 */
package com.sdk.address.address.view;

import android.view.View;
import android.widget.ListView;

import java.util.Map;
import java.util.TreeMap;

public class FooterViewManager {
    private ListView listView;
    /**
     * Keyed by slot index. TreeMap iterates values in ascending key order, and that order decides
     * where each footer lands when the footers are re-added.
     */
    private Map<Integer, View> footerViews;

    public FooterViewManager(ListView listView) {
        this.listView = listView;
        footerViews = new TreeMap<>();
    }

    /**
     * 添加footer，并显示
     */
    public void addFooter(int index, View footerView) {
        if (listView == null || footerViews == null) {
            return;
        }
        for (View view : footerViews.values()) {
            listView.removeFooterView(view);
        }
        // Putting at an index that is already used replaces the earlier view in the map, so that
        // view stays detached and is not re-added.
        footerViews.put(index, footerView);
        for (View view : footerViews.values()) {
            listView.addFooterView(view);
        }
    }

    /**
     * 移除某个footer
     */
    public void removeFooter(int index, View footerView) {
        if (listView == null || footerViews == null) {
            return;
        }
        View view = footerViews.get(index);
        if (view != null) {
            footerViews.remove(index);
        }
        // The passed view is detached even when the index held a different view or none; the map
        // entry is dropped whenever one exists at that index.
        listView.removeFooterView(footerView);
    }
}
