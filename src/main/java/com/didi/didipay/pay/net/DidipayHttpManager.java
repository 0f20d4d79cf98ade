/*
 * Holds one process-wide ticket in an eagerly built singleton; setTicket replaces it, and
 * getTicket returns the last value set, or null before any set.
 */
package com.didi.didipay.pay.net;

/**
 * The wallet's network settings shared by its requests: the ticket (login token) they carry.
 */
public class DidipayHttpManager {
    private static final DidipayHttpManager INSTANCE = new DidipayHttpManager();

    private String ticket;

    public static DidipayHttpManager getInstance() {
        return INSTANCE;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}
