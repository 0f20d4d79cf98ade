/*
 * Response bean holding the signing configuration: vendor type, validator name, tip texts and the
 * two OCR flags as ints, on top of BaseResponse.
 */
package com.didi.payment.creditcard.china.model.bean;

/**
 * @Description:签约配置
 */
public class SignConfig extends BaseResponse {
    public static final int VENDOR_AYDEN = 1;
    public static final int VENDOR_MPGS = 2;
    // adyen, master
    public String vendor_type;
    public String validator_name;
    //顶部提示信息
    public String top_tips_msg;
    //底部提示文案
    public String notice_msg;
    public String safe_tips;

    public int ocr_flag;
    public int ocr_verify_flag;

}
