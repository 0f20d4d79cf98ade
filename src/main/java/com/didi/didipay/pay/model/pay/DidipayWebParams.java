/*
 * Describes a web page to open: its url, its PageType, the ticket and an optional extInfo map, all
 * null until set.
 */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.Map;

/**
 * A wallet web page to open: its URL, kind and the ticket it runs with.
 */
public class DidipayWebParams implements Serializable {
    public String url;
    public PageType pageType;
    public String ticket;
    public Map<String, String> extInfo;
}
