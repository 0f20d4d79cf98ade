package com.didi.payment.creditcard.base.binrule;

import android.content.Context;

/**
 * Stand-in for the card SDK's BIN rule source (not in the tree): the built-in rules, whatever
 * rule table is named.
 */
public class BinRuleProvider {
    public static BinRule getBinRule(Context context, String apolloName) {
        return new BinRule();
    }
}
