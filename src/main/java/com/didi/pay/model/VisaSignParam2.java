/*
 * Holds sign request fields, all kept as strings.
 */
package com.didi.pay.model;

public class VisaSignParam2 {
    public String channelId;
    public String bindType;
    public String bid;
    public String terminalId;
    public String oid;
}
