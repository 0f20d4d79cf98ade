package com.didi.payment.creditcard.global.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.creditcard.base.binrule.BinRule;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;

/**
 * Stand-in for the global card SDK's form validator (not in the tree): the scheme picker shows
 * once six digits name no known scheme, and the commit button is enabled while every field holds
 * something.
 */
public class CardFormValidator {
    private final BinRule binRule;
    private CardEditText number, date, cvv;
    private CardTypeSelectView typeSelect;
    private View typeDivider;
    private TextView commit;

    public CardFormValidator(BinRule binRule, CardFormHelper formHelper) {
        this.binRule = binRule;
    }

    public void bindFields(CardEditText number, CardEditText date, CardEditText cvv, CardTypeSelectView typeSelect,
                           View typeDivider, TextView commit) {
        this.number = number;
        this.date = date;
        this.cvv = cvv;
        this.typeSelect = typeSelect;
        this.typeDivider = typeDivider;
        this.commit = commit;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        };
        number.addTextChangedListener(watcher);
        date.addTextChangedListener(watcher);
        cvv.addTextChangedListener(watcher);
    }

    public void refresh() {
        String cardNo = number.getTextString().replace(" ", "");
        int picker = cardNo.length() >= 6 && binRule.getCardTypeFromNumber(cardNo) == 0 ? View.VISIBLE : View.GONE;
        typeSelect.setVisibility(picker);
        typeDivider.setVisibility(picker);
        commit.setEnabled(!cardNo.isEmpty() && !date.getTextString().isEmpty() && !cvv.getTextString().isEmpty());
    }

    public void reset() {
        number.setText("");
        date.setText("");
        cvv.setText("");
        refresh();
    }
}
