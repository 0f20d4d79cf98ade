/*
 * Formats amount text to two decimals with half-up rounding; formatAmount wraps that result in a
 * span that sets its whole length to one size in dp.
 */
package com.didi.didipay.pay.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as the wallet pages show them: two decimals ("12.5" shows "12.50"); text that is no
 * number shows as it is.
 */
public class AmountFormatter {

    public static String format(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            // Trimming lets " 3 " parse as 3.00; half-up rounds 1.005 to 1.01, and toPlainString
            // turns 1E+3 into 1000.00 rather than exponent form.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * The formatted amount with its digits drawn at the given size in dp.
     */
    public static CharSequence formatAmount(String amount, int sizeDp) {
        SpannableString text = new SpannableString(format(amount));
        // The true flag makes the size dip units; for empty input the span covers zero characters.
        text.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
