/*
 * addBubble writes the mode into the view tag before adding the view; besides the class, that tag
 * is the only key findBubble matches on.
 */
package com.didi.sdk.map.common.base.bubble;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a bubble of a class in a pin's bubble layout, added for the given page mode.
 */
public class BubbleHelper {

    public static <T extends Bubble> T findBubble(Class<T> clazz, ViewGroup layout, String tag) {
        if (clazz == null || layout == null) {
            return null;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // TextUtils.equals treats two nulls as equal, so a null tag finds a bubble added with
            // a null mode. The first match in child order wins.
            if (clazz.isInstance(child) && TextUtils.equals(tag, (String) child.getTag())) {
                return clazz.cast(child);
            }
        }
        return null;
    }

    public static <T extends Bubble> T addBubble(T bubble, ViewGroup layout, String tag) {
        bubble.setTag(tag);
        layout.addView(bubble);
        return bubble;
    }
}
