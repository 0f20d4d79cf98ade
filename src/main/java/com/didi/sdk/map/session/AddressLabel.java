/*
 * Immutable holder of one label text, fixed at construction and returned unchanged.
 */
package com.didi.sdk.map.session;

/**
 * The label the session shows for the chosen address (for example its display name).
 */
public class AddressLabel {
    private final String text;

    public AddressLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
