/*
 * LinearLayout that holds nothing yet. Tab is the contract through which a tab reports its
 * position, via getIndex.
 */
package com.didi.dimina.container.ui.tabbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The tab bar at the bottom of a mini program with a tab list in its app config.
 */
public class BottomTabBar extends LinearLayout {

    /** One tab of the bar. */
    public interface Tab {
        int getIndex();
    }

    public BottomTabBar(Context context) {
        super(context);
    }
}
