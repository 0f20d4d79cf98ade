/*
 * Carries one web page event as two public strings, event and data, either of which may be null.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * An event of a wallet web page (its name and data), told to the host's listener.
 */
public class WebViewModel implements Serializable {
    public String event;
    public String data;
}
