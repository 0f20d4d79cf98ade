/*
 * Serializable launch parameter for the card-binding page. The page reads it from the
 * "credit_card_param" intent extra, and its fields set up the presenter, the visible tips, OCR
 * support and the submitted request.
 */
package com.didi.payment.creditcard.china.model;

import java.io.Serializable;

public class AddCardActivityParam implements Serializable {
    public static final String VENDOR_MPGS = "master";
    public static final String VENDOR_ADYEN = "adyen";


    public int domain; // 业务方域

    public String orderId = "";//订单id
    public String productLine = ""; //产品线

    /**
     * Only the exact value VENDOR_MPGS selects the MPGS path in the page; null or any other value
     * falls to initAdyen.
     */
    public String vendorType; // adyen / master
    public int bindType = 5;  // 绑卡来源
    public String apolloName = ""; // BIN号规则表名
    public String noticeMsg = ""; // 底部提示文案

    public String topTipsMsg;//顶部提示文案

    public boolean isSupportOcr = false;//是否支持ocr
    public boolean isSignAfterOrder = false;//是否是下单后签约
    public boolean isSupportOcrVerify = false;//是否支持ocr验证

    public boolean isNeedQueryResult = false;//签约成功后是否查询用户最终绑卡的状态


    public String safeMsg = "";


}
