package com.didi.universal.pay.sdk.method.bankPay;

import com.didi.universal.pay.sdk.web.WebActivityIntent;

/**
 * Stand-in for the universal pay SDK's bank pay page intent: the bank's web page in the cashier's
 * web proxy page.
 */
public class BankPayIntent extends WebActivityIntent {
}
