package com.didi.payment.creditcard.base.binrule;

/**
 * Stand-in for the card SDK's BIN rules (not in the tree): the card scheme a number's leading
 * digits name (1 Visa, 2 Mastercard, 3 Amex, 4 JCB, 5 UnionPay, 0 unknown) and its security code
 * length (4 for Amex, else 3).
 */
public class BinRule {
    private static final String[] RULES = {"", "visa", "master", "amex", "jcb", "unionpay"};

    public int getCardTypeFromNumber(String number) {
        String digits = number == null ? "" : number.replace(" ", "");
        if (digits.startsWith("4")) {
            return 1;
        }
        int two = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : -1;
        int four = digits.length() >= 4 ? Integer.parseInt(digits.substring(0, 4)) : -1;
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return 2;
        }
        if (two == 34 || two == 37) {
            return 3;
        }
        if (two == 35) {
            return 4;
        }
        if (two == 62) {
            return 5;
        }
        return 0;
    }

    public int getCardType(String number) {
        return getCardTypeFromNumber(number);
    }

    public String getCardRule(String number) {
        return RULES[getCardTypeFromNumber(number)];
    }

    public int getCodeLength(String number) {
        return getCardTypeFromNumber(number) == 3 ? 4 : 3;
    }
}
