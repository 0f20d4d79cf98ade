/*
 * Serializable set of pay request parameters, with public fields that callers fill in directly;
 * only pageName and safeAreaBottom have defaults.
 */
package com.didi.pay;

import java.io.Serializable;

public class HummerPayParam implements Serializable {
    public String token;
    public String out_token;
    public int productLine;

    public String orderID;

    public String outTradeID;
    public String didipayChannelId;

    public String wxAppID;

    public String businessContent;
    public String signType;
    public String sign;

    /**
     * Stays home unless the caller sets another page.
     */
    public String pageName = "home";

    public Object tradeInfo;
    public Object payInfo;

    public int area;

    /** 底部安全区高度 */
    public String safeAreaBottom = "0";
    public int terminalId;

    public int type;
}
