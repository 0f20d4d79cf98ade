package com.didi.map.element.card.listener;

/**
 * Listener told when a card expands and when it collapses.
 */
public interface CardStateCallback {
    void onExpand();

    void onCollapse();
}
