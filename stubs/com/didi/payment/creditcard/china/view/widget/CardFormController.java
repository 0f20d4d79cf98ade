package com.didi.payment.creditcard.china.view.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.payment.creditcard.base.binrule.BinRule;
import com.didi.payment.creditcard.base.binrule.BinRuleProvider;

/**
 * Stand-in for the card SDK's form controller (not in the tree): the commit button is enabled
 * while the number has 13 to 19 digits, the date is MM/YY and the code has the length the card's
 * scheme asks.
 */
public class CardFormController {
    private final BinRule binRule;
    private CardEditText number, date, cvv;
    private Button commit;

    public CardFormController(Activity activity, String apolloName) {
        binRule = BinRuleProvider.getBinRule(activity, apolloName);
    }

    public void bind(CardEditText number, CardEditText date, CardEditText cvv, Button commit, ImageView cardIcon,
                     TextView numberTitle, TextView dateTitle, TextView cvvTitle) {
        this.number = number;
        this.date = date;
        this.cvv = cvv;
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
        refresh();
    }

    private void refresh() {
        String cardNo = number.getTextWithoutSpace();
        boolean valid = cardNo.length() >= 13 && cardNo.length() <= 19
                && date.getTextWithoutSpace().matches("(0[1-9]|1[0-2])/\\d\\d")
                && cvv.getTextWithoutSpace().length() == binRule.getCodeLength(cardNo);
        commit.setEnabled(valid);
    }
}
