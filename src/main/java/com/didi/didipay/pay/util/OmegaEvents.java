/*
 * Names the Omega tracking event IDs that the payment SDK reports, plus one parameter key. Callers
 * pass these strings to OmegaUtils, so the tracker receives the string values, not the constant
 * names.
 */
package com.didi.didipay.pay.util;

import androidx.annotation.Keep;

/**
 * Omega常量类
 */
@Keep
public class OmegaEvents {

    /**
     * This is not an event ID: getMapWithPrePayId() in OmegaUtils uses it as the map key for the
     * prepay id.
     */
    public final static String PRE_PAY_ID = "prepay_id";

    public static final String FIN_PAY_ENTCODE_SW = "fin_pay_entcode_sw";

    public static final String FIN_PAY_ENTCODE_CK = "fin_pay_entcode_ck";

    public static final String FIN_PAY_DETAIL_SW = "fin_pay_detail_sw";

    public static final String FIN_PAY_DETAIL_MINUS_CK = "fin_pay_detail_minus_ck";

    /**
     * The value ends in _typ, which the constant name leaves out.
     */
    public static final String FIN_PAY_CASHIER_DIDI_PAY_PWD_VERIFY_INPUT_FINISH
            = "fin_pay_cashier_didi_pay_pwd_verify_input_finish_typ";

    public static final String FIN_PAY_DETAIL_PAY_CK = "fin_pay_detail_pay_ck";

    public static final String FIN_PAY_DETAIL_CARD_CK = "fin_pay_detail_card_ck";

    public static final String FIN_PAY_FORGETPWD_CK = "fin_pay_forgetpwd_ck";

    public static final String FIN_PAY_CASHIER_DIDI_PAY_PWD_VERIFY_SW
            = "fin_pay_cashier_didi_pay_pwd_verify_sw";

    public static final String FIN_PAY_PAYSUC_SW = "fin_pay_paysuc_sw";

    public static final String FIN_PAY_FAIL_SW = "fin_pay_fail_sw";

    public static final String FIN_PAY_LESSBALANCE_SW = "fin_pay_lessbalance_sw";

    /**
     * This constant and DISPLAY_SECRET_FREEPAY lack the fin_pay_ prefix that the other event IDs
     * carry.
     */
    public static final String DISPLAY_BALANCE = "display_balance";

    public static final String FIN_PAY_RESULTWAIT_SW = "fin_pay_resultwait_sw";

    public static final String DISPLAY_SECRET_FREEPAY = "display_secretfreepay";

    public static final String FIN_PAY_ADDCARD_CK = "fin_pay_addcard_ck";
}
