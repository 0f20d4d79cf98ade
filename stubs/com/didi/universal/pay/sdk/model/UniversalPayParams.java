package com.didi.universal.pay.sdk.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the universal pay SDK's order parameters: which order the cashier pays and how the
 * cashier page is chosen (prepay, guaranty, new view, trip).
 */
public class UniversalPayParams implements Serializable {
    public String outTradeId;
    public String oid;
    public String sid;
    public int bid;
    public int domain;
    public int terminalId;
    public String outToken;
    public String wxAppid;
    public String sign;
    public String signType;
    public String bizContent;
    public boolean isTrip;
    public boolean isPrepay;
    public boolean isGuaranty;
    public boolean isNewPayView;
    /** Page kind and name for the script cashier pages, with their pass-through order data. */
    public int type;
    public String pageName;
    public Object payInfo;
    public Object tradeInfo;
    public String didipayChannelId;
    public HashMap<String, String> extInfo = new HashMap<>();

    public void addExtParam(String key, String value) {
        extInfo.put(key, value);
    }

    public String getExtParam(String key) {
        return extInfo == null ? null : extInfo.get(key);
    }

    @Override
    public String toString() {
        return "UniversalPayParams{outTradeId=" + outTradeId + ", oid=" + oid + ", bid=" + bid + ", domain=" + domain
                + ", terminalId=" + terminalId + ", isTrip=" + isTrip + ", isPrepay=" + isPrepay + ", isGuaranty=" + isGuaranty + "}";
    }
}
