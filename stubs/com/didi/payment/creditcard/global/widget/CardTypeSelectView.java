package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the global card SDK's card scheme picker (not in the tree): one choice per scheme
 * (1 Visa, 2 Mastercard, 3 Amex, 4 JCB, 5 UnionPay); getCardType is 0 until one is picked.
 */
public class CardTypeSelectView extends LinearLayout {
    private static final String[] NAMES = {"Visa", "Mastercard", "Amex", "JCB", "UnionPay"};
    private int cardType;

    public CardTypeSelectView(Context context) {
        this(context, null);
    }

    public CardTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NAMES.length; i++) {
            final int type = i + 1;
            TextView choice = new TextView(context);
            choice.setText(NAMES[i]);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(16, 16, 16, 16);
            choice.setOnClickListener(v -> select(type));
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    private void select(int type) {
        cardType = type;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i + 1 == type ? Color.parseColor("#FF7F41") : Color.parseColor("#666666"));
        }
    }

    public int getCardType() {
        return cardType;
    }
}
