/*
 * SignRpcServiceImpl sends only channelId to the server and compares the returned state with
 * bindStatus on the device.
 */
package com.didi.payment.paymethod.server.global.request;

import java.io.Serializable;

/**
 * A sign-state poll of a channel signed through its own pages.
 */
public class SignPollingRequest implements Serializable {
    public int channelId;
    /** The state polled for (1: signed). */
    public int bindStatus;
}
