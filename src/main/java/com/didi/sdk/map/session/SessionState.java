/*
 * Lazily creates one shared session object on first getInstance through the nested holder;
 * getLabel returns the label text, or an empty string when unset.
 */
package com.didi.sdk.map.session;

/**
 * Holder-based singleton.
 */
public class SessionState {

    private static final class Holder {
        public static final SessionState instance = new SessionState();
    }

    public static SessionState getInstance() {
        return Holder.instance;
    }

    public AddressLabel label;


    public String getLabel() {
        return label != null ? label.getText() : "";
    }
}
