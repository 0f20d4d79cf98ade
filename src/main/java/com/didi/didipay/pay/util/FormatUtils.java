/*
 * Wraps an agreement name in title marks; by Java string concatenation, a null name gives the text
 * null inside them.
 */
package com.didi.didipay.pay.util;

/**
 * Text pieces of the wallet pages: an agreement's name in title marks.
 */
public class FormatUtils {

    public static String format(String agreementName) {
        return "《" + agreementName + "》";
    }
}
