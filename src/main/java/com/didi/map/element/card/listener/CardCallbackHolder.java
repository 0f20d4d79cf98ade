/*
 * Holds one CardStateCallback in a public field, null until something assigns it.
 */
package com.didi.map.element.card.listener;

public class CardCallbackHolder {
    public CardStateCallback callback;
}
