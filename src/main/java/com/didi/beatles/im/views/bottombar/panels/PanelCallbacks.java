/*
 * Combines all four panel listener interfaces so one object can receive every panel's events.
 */
package com.didi.beatles.im.views.bottombar.panels;

public abstract class PanelCallbacks
        implements
        CustomPanel.DismissListener,
        EmojiPanel.EmojiListener,
        ItemPanel.ItemListener,
        BottomListPanel.PanelListener {
}
