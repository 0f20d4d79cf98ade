package com.didi.payment.creditcard.china.utils;

import android.content.Intent;

/**
 * Stand-in for the card SDK's result packer (not in the tree): puts the card just bound into the
 * page's result as "card_index".
 */
public class CardResultPacker {
    private static String cardIndex;

    public static void setCardIndex(String index) {
        cardIndex = index;
    }

    public static void pack(Intent intent) {
        intent.putExtra("card_index", cardIndex);
        cardIndex = null;
    }
}
